/*
 * Shows a dialog in which the user picks one of the 30 years ending at the current year, and
 * returns the choice as a string. onCreate inflates the layout and fills yearData newest first. It
 * then attaches the wheel adapter and the year listener, and preselects the year taken from the
 * constructor's curDate. The OK button hands the selected year to the callback, so setCallback
 * must be called before the user can confirm.
 */
package com.pridanor.mt.common.component.timepickerdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pridanor.mt.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择年份的弹出框
 */
@SuppressLint("SimpleDateFormat")
public class ChooseYearDialog extends Dialog {

	/** 取消 **/
	Button cancelBtn;
	/** 确定 **/
	Button okBtn;
	/** 年选择 **/
	WheelView yearView;
	/** 月选择 **/
	WheelView monthView;
	/** 日选择 **/
	WheelView dayView;
	/** 30年data **/
	int[] yearData = new int[30];
	/** 月data **/
	int[] monthData = new int[12];
	/** 日data **/
	int[] dayData;
	/** 31天的月份 **/
	Integer[] largeMonth = {1, 3, 5, 7, 8, 10, 12};
	/** 30天的月份 **/
	Integer[] smallMonth = {4, 6, 9, 11};
	/** 当前年 **/
	int mCurYear;
	/** 当前月 **/
	int curMonth;
	/** 当前日 **/
	int curDay;
	/** 当前选中的年 **/
	int curYear;
	private Context context;
	/** 回调 **/
	ChooseTimeCallback callback;
	private String curDate;

	public ChooseYearDialog(Context context, int theme,String curDate) {
		super(context, theme);
		this.context = context;
		// Kept until onCreate, where setCurTime parses it as "yyyy/MM/dd"; a null or empty value
		// falls back to today.
		this.curDate=curDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_choose_dialog);
		yearView = (WheelView) findViewById(R.id.wheel_year);
		cancelBtn = (Button) findViewById(R.id.btn_year_time_cancel);
		okBtn = (Button) findViewById(R.id.btn_year_time_ok);
		// Must run before the adapter is built and before setCurTime, which subtracts from
		// mCurYear.
		initTimeData();
		yearView.setScrollCycle(true);
		yearView.setAdapter(new NumberAdapter(yearData));
		yearView.setOnItemSelectedListener(mYearListener);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the year string reaches the callback; curYear is set by the year listener
				// whenever the wheel selection changes.
				String sYear="" + curYear;
				String sMonth= (curMonth < 10 ? "0" + curMonth: "" + curMonth);
				String sDay= (curDay < 10 ? "0" + curDay : "" + curDay);
				callback.result(sYear);
				dismiss();
			}
		});
		setCurTime(curDate);
	}

	/**
	 * 获得回调
	 * 
	 * @param callback
	 */
	public void setCallback(ChooseTimeCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置默认时间
	 * 
	 * @param curDate
	 */
	private void setCurTime(String curDate) {
		if (TextUtils.isEmpty(curDate)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			curDate = format.format(new Date());
		}
		// Only the first segment is used, and a string with no slash is parsed whole as the year.
		// The wheel position is mCurYear minus that year: with mCurYear N, a date starting with
		// N-3 selects index 3, which holds N-3.
		String[] times = curDate.split("/");
		// yearData按年份倒序排列
		yearView.setSelection(mCurYear-Integer.parseInt(times[0]));
	}
	/**
	 * 年监听
	 */
	private TosAdapterView.OnItemSelectedListener mYearListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Reads the wheel's selected position rather than the position argument; the branch
			// below runs only when curMonth is 2.
			curYear = yearData[yearView.getSelectedItemPosition()];
			//2月显示多少天
			// year%4=0&&year%100!=0||year%400==0
			if (curMonth == 2) {
				// This is the Gregorian leap rule: 2000 is divisible by 400, so it gets 29 days;
				// 1900 is divisible by 100 but not by 400, so it gets 28.
				if (curYear % 4 == 0 && curYear % 100 != 0 || curYear % 400 == 0) {
					dayData = new int[29];
				} else {
					dayData = new int[28];
				}
				// 填充所有的日期信息
				for (int i = 0; i < dayData.length; i++) {
					dayData[i] = i + 1;
				}
				dayView.setAdapter(new NumberAdapter(dayData));
			}
		}
		@Override
		public void onNothingSelected(TosAdapterView<?> arg0) {
		}
	};
	/**
	 * 月监听---不需要监听导月选择,只保证天数相同
	 */
	private TosAdapterView.OnItemSelectedListener mMonthListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// 选择月份的变化影响日的变化,以及2月份的闰年
			curMonth = monthData[monthView.getSelectedItemPosition()];
			// 31天的日期 1 3 5 7 8 10 12
			if (Arrays.asList(largeMonth).contains(curMonth)) {
				dayData = new int[31];
			} else if (Arrays.asList(smallMonth).contains(curMonth)) {
				dayData = new int[30];
			} else if (curMonth == 2) {
				// 判断是否为闰年
				if (curYear % 4 == 0 && curYear % 100 != 0
						|| curYear % 400 == 0) {
					dayData = new int[29];
				} else {
					dayData = new int[28];
				}
			}
			// 填充日期数据
			for (int i = 0; i < dayData.length; i++) {
				dayData[i] = i + 1;
			}
			dayView.setAdapter(new NumberAdapter(dayData));
			// Reset because the new adapter starts at day 1, and the old day may not exist in the
			// new month.
			curDay = 1;
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> arg0) {

		}
	};

	/**
	 * 日监听----不需要监听日期选择,只保证天数的相同
	 */
	private TosAdapterView.OnItemSelectedListener mDayListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			curDay = dayData[dayView.getSelectedItemPosition()];
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> arg0) {
		}
	};

	/**
	 * 初始化时间数据,选择近30年的
	 */
	private void initTimeData() {
		Calendar calendar = Calendar.getInstance();
		Date curDate = new Date(System.currentTimeMillis());
		calendar.setTime(curDate);
		mCurYear = calendar.get(Calendar.YEAR);
		// 最近30年
		for (int i = 0; i < 30; i++) {
			// Index 0 is the current year and index 29 is 29 years earlier, so positions run from
			// newest to oldest.
			yearData[i] = mCurYear - i;
		}
	}

	/**
	 * 回调接口
	 */
	public interface ChooseTimeCallback {
		/**
		 * 回调函数
		 * 
		 * @param curDate
		 *            ：选中的年份字符串
		 */
		public void result(String curDate);
	}

	/**
	 * 样式构造
	 */
	private class NumberAdapter extends BaseAdapter {
		/** 显示的data **/
		int[] data;
		/**指定Item的大小**/
		int mHeight=50;
		public NumberAdapter(int[] data) {
			//换算Item高度
			mHeight=(int)Utils.dpToPixel(context, mHeight);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data!=null?data.length:0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the number shown.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// Only newly created views get the layout and styling; recycled views just have their
			// text replaced.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			String text = String.valueOf(data[position]);
			if (txtView == null) {
				txtView = (TextView) convertView;
			}
			txtView.setText(text);
			return convertView;
		}
	}
}
