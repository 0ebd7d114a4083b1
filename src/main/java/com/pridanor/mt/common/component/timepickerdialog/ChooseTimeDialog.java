/*
 * Shows a dialog with year, month and day wheels that offer only dates from today onward, and
 * reports the chosen date as yyyy/MM/dd text. onCreate parses the starting date, builds the year,
 * month and day arrays, gives each to a NumberAdapter and positions the wheels. Picking a year
 * rebuilds the months and then the days, and picking a month rebuilds the days. The listeners keep
 * the curSelected fields and the three data arrays in step. The OK button reads each wheel
 * position back through its array, zero-pads month and day and passes the string to the callback,
 * so setCallback must be called before OK is pressed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pridanor.mt.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 选择时间组件
 */
@SuppressLint("SimpleDateFormat")
public class ChooseTimeDialog extends Dialog implements OnClickListener {

	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private Button cancelBtn;
	private Button okBtn;
	/**
	 * Replaced in onCreate by getYearData; the initial array is never shown.
	 */
	private int[] yearData = new int[10];
	/**
	 * Chosen year, month and day: set from the starting date in setFirstDate, updated by the wheel
	 * listeners and read again from the wheels on OK.
	 */
	private int curSelectedYear;
	private int curSelectedMonth;
	private int curSelectedDay;
	/**
	 * Values shown by the month and day wheels; a wheel position indexes these arrays, so each
	 * must be replaced together with its adapter's data.
	 */
	private int[] monthData;
	private int[] dayData;
	/**
	 * Months with 31 days, boxed as Integer so that Arrays.asList(...).contains(month) compares
	 * values; an int[] would become a one-element list holding the array.
	 */
	private Integer[] largeMonth = { 1, 3, 5, 7, 8, 10, 12 };
	/**
	 * Months with 30 days; February is decided separately in getDayData by the leap-year rule.
	 */
	private Integer[] smallMonth = { 4, 6, 9, 11 };
	private NumberAdapter yearAdapter;
	private NumberAdapter monthAdapter;
	private NumberAdapter dayAdapter;
	private Context context;
	/**
	 * Today's date, set in setFirstDate; it is the lower bound of every list and the origin of the
	 * wheel offsets in setSelectedDate.
	 */
	private int thisYear; // 客户端年
	private int thisMonth; // 客户端月
	private int thisDay; // 客户端日
	// 选择时间结果接口
	public interface ChooseTimeCallback {
		public void result(String date);
	}

	/**
	 * Receives the formatted date on OK; null until setCallback is called.
	 */
	ChooseTimeCallback callback;
	/**
	 * Starting date as yyyy/MM/dd text; null or empty means today.
	 */
	private String selectedDate;

	/**
	 * Only stores the arguments; the views and data are built in onCreate.
	 */
	public ChooseTimeDialog(Context context, int theme, String curDate) {
		super(context, theme);
		this.context = context;
		this.selectedDate = curDate;
	}

	public void setCallback(ChooseTimeCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_choose);

		yearView = (WheelView) findViewById(R.id.wheel_year);
		monthView = (WheelView) findViewById(R.id.wheel_month);
		dayView = (WheelView) findViewById(R.id.wheel_day);
		cancelBtn = (Button) findViewById(R.id.btn_time_cancel);
		okBtn = (Button) findViewById(R.id.btn_time_ok);
		yearView.setScrollCycle(false);
		monthView.setScrollCycle(false);
		dayView.setScrollCycle(false);
		// Must run before the data methods, because it sets thisYear, thisMonth and thisDay, which
		// getYearData, getMonthData, getDayData and setSelectedDate all depend on.
		setFirstDate(selectedDate);
		yearData = getYearData();
		monthData = getMonthData(curSelectedYear);
		dayData = getDayData(curSelectedYear, curSelectedMonth);
		yearAdapter = new NumberAdapter(yearData);
		monthAdapter = new NumberAdapter(monthData);
		dayAdapter = new NumberAdapter(dayData);
		yearView.setAdapter(yearAdapter);
		monthView.setAdapter(monthAdapter);
		dayView.setAdapter(dayAdapter);
		yearView.setOnItemSelectedListener(new YearListeners());
		monthView.setOnItemSelectedListener(new MonthListeners());
		dayView.setOnItemSelectedListener(new DayListeners());
		// Moves the wheels to the clamped starting date, turning it into positions relative to the
		// start of each list.
		setSelectedDate(curSelectedYear, curSelectedMonth, curSelectedDay);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time_cancel:
			dismiss();
			break;
		case R.id.btn_time_ok:
			String sYear = "";
			String sMonth = "";
			String sDay = "";
			// Takes the final values from the wheel positions rather than from the fields the
			// listeners updated.
			this.curSelectedYear = yearData[yearView.getSelectedItemPosition()];
			this.curSelectedMonth = monthData[monthView
					.getSelectedItemPosition()];
			this.curSelectedDay = dayData[dayView.getSelectedItemPosition()];

			sYear = curSelectedYear + "";

			// Pads to two digits, so month 3 becomes "03" while month 11 stays "11"; the day below
			// is padded the same way.
			if (curSelectedMonth < 10) {
				sMonth = "0" + curSelectedMonth;
			} else {
				sMonth = "" + curSelectedMonth;
			}

			if (curSelectedDay < 10) {
				sDay = "0" + curSelectedDay;
			} else {
				sDay = "" + curSelectedDay;
			}

			this.callback.result(sYear + "/" + sMonth + "/" + sDay);
			dismiss();
			break;
		}
	}

	/**
	 * Adapts an int array to wheel rows, each a centred black TextView of fixed height showing one
	 * number.
	 */
	private class NumberAdapter extends BaseAdapter {

		int[] data;
		int mHeight = 50;

		public NumberAdapter(int[] data) {
			// Converts the 50 dp row height to pixels once, when the adapter is created.
			mHeight = (int) Utils.dpToPixel(context, mHeight);
			this.data = data;
		}

		/**
		 * Swaps in a new array and notifies the wheel, so the row count and the texts follow the
		 * new data.
		 */
		public void setData(int[] data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (data != null) ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return (data != null) ? data[position] : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;

			// A new TextView is built and styled only when no recycled view is given; a recycled
			// view is reused and only its text changes.
			if (convertView == null) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight));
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

	/**
	 * Rebuilds the day list for the newly picked month. For example, moving from January to
	 * February of a non-leap year other than thisYear shrinks the list from 31 to 28 entries.
	 */
	class MonthListeners implements TosAdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {

			curSelectedMonth = monthData[monthView.getSelectedItemPosition()];
			dayData = getDayData(curSelectedYear, curSelectedMonth);
			dayAdapter.setData(dayData);
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

	}

	/**
	 * Rebuilds months first and days second, because the day list depends on the month read from
	 * the month wheel after its data has changed.
	 */
	class YearListeners implements TosAdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			curSelectedYear = yearData[yearView.getSelectedItemPosition()];
			monthData = getMonthData(curSelectedYear);
			monthAdapter.setData(monthData);
			// Reads whatever month now sits at the wheel's current position in the new month
			// array.
			curSelectedMonth = monthData[monthView.getSelectedItemPosition()];
			dayData = getDayData(curSelectedYear, curSelectedMonth);
			dayAdapter.setData(dayData);
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

	}

	class DayListeners implements TosAdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Only records the day; no other list depends on it.
			curSelectedDay = dayData[dayView.getSelectedItemPosition()];
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	}

	/**
	 * Parses today and the starting date, both as yyyy/MM/dd, and replaces a starting date earlier
	 * than today with today. The two dates are compared as year*10000 + month*100 + day, so month
	 * 3 day 5 adds 305, and the integer order matches calendar order.
	 */
	private void setFirstDate(String firstDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		String today = formatter.format(new Date());
		String[] todayTimes = today.split("/");
		thisYear = Integer.parseInt(todayTimes[0]);
		thisMonth = Integer.parseInt(todayTimes[1]);
		thisDay = Integer.parseInt(todayTimes[2]);

		String[] times = null;
		// A null or empty start falls back to today's text.
		if (TextUtils.isEmpty(firstDate)) {
			times = today.split("/");
		} else {
			times = firstDate.split("/");
		}
		curSelectedYear = Integer.parseInt(times[0]);
		curSelectedMonth = Integer.parseInt(times[1]);
		curSelectedDay = Integer.parseInt(times[2]);
		if (curSelectedYear * 10000 + curSelectedMonth * 100 + curSelectedDay < thisYear
				* 10000 + thisMonth * 100 + thisDay) {
			curSelectedYear = thisYear;
			curSelectedMonth = thisMonth;
			curSelectedDay = thisDay;
		}
	}

	/**
	 * Turns a date into wheel positions. The year list starts at thisYear, so its position is year
	 * - thisYear. Within thisYear the months start at thisMonth, and within thisMonth the days
	 * start at thisDay, so those positions are offsets from today; every other list starts at 1.
	 * Example: today is month 5 day 20 and the start is month 5 day 25 of thisYear, which gives
	 * month position 0 and day position 5.
	 */
	private void setSelectedDate(int year, int month, int day) {
		yearView.setSelection(year - thisYear);
		if (year == thisYear) {
			monthView.setSelection(month - thisMonth);
			if (month == thisMonth) {
				dayView.setSelection(day - thisDay);
			} else {
				dayView.setSelection(day - 1);
			}
		} else {
			monthView.setSelection(month - 1);
			dayView.setSelection(day - 1);
		}
	}

	/**
	 * Index i holds thisYear + i, which is why setSelectedDate uses year - thisYear as the
	 * position.
	 */
	private int[] getYearData() {
		int[] years = new int[10]; // 显示从当前年开始的10年

		for (int i = 0; i < years.length; i++) {
			years[i] = thisYear + i;
		}
		return years;
	}

	/**
	 * Returns 1 to 12 for other years and thisMonth to 12 for thisYear. For example, thisMonth 9
	 * gives {9, 10, 11, 12}, of length 12 - 9 + 1 = 4.
	 */
	private int[] getMonthData(int year) {
		int[] months = null;

		if (year != thisYear) {
			months = new int[12];
			for (int i = 0; i < months.length; i++) {
				months[i] = i + 1;
			}
			return months;
		} else {
			months = new int[12 - thisMonth + 1];
			for (int i = 0; i < months.length; i++) {
				months[i] = thisMonth + i;
			}
			return months;
		}

	}

	/**
	 * Finds the month length from largeMonth, smallMonth, or for February the leap-year rule
	 * (divisible by 4 but not by 100, or divisible by 400). It then fills 1 up to that length,
	 * except in the current month of thisYear, where it fills thisDay up to that length. Example:
	 * February of a leap year with thisDay 10 gives 29 - 10 + 1 = 20 entries, 10 through 29.
	 */
	private int[] getDayData(int year, int month) {
		int[] days = null;

		if (year != thisYear) { // 非当前年
			if (Arrays.asList(largeMonth).contains(month)) { // 大月
				days = new int[31];
			} else if (Arrays.asList(smallMonth).contains(month)) { // 小月
				days = new int[30];
			} else if (month == 2) { // 2月
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
					days = new int[29];
				} else {
					days = new int[28];
				}
			}

			for (int i = 0; i < days.length; i++) {
				days[i] = i + 1;
			}
			return days;
		} else {
			if (month != thisMonth) { // 非当前月
				if (Arrays.asList(largeMonth).contains(month)) { // 大月
					days = new int[31];
				} else if (Arrays.asList(smallMonth).contains(month)) { // 小月
					days = new int[30];
				} else if (month == 2) { // 2月
					if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
						days = new int[29];
					} else {
						days = new int[28];
					}
				}

				for (int i = 0; i < days.length; i++) {
					days[i] = i + 1;
				}
				return days;
			} else { // 当前月，从今天开始
				if (Arrays.asList(largeMonth).contains(month)) { // 大月
					days = new int[31 - thisDay + 1];
				} else if (Arrays.asList(smallMonth).contains(month)) { // 小月
					days = new int[30 - thisDay + 1];
				} else if (month == 2) { // 2月
					if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
						days = new int[29 - thisDay + 1];
					} else {
						days = new int[28 - thisDay + 1];
					}
				}

				for (int i = 0; i < days.length; i++) {
					days[i] = thisDay + i;
				}
				return days;
			}

		}

	}

}
