/*
 * Backs a GridView with one cell per image path, each showing a thumbnail and a checkbox.
 * Thumbnails load through ImgUtil.imgExcute, which answers through ImgClallBackLisner. The
 * callback stores each bitmap in bitmaps at its position, so later getView calls for that position
 * reuse it instead of loading again. Tapping a thumbnail opens ImgBigShowActivity with that cell's
 * path.
 */
package com.pridanor.mt.modules.message.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pridanor.mt.R;
import com.pridanor.mt.common.utils.photo.ImgCallBack;
import com.pridanor.mt.common.utils.photo.ImgUtil;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.List;

public class ImgsAdapter extends BaseAdapter
{
	private static final String TAG = ImgsAdapter.class.getSimpleName();
	private Context context;
	private List<String> data;

	/**
	 * Indexed by list position, with null meaning not loaded yet. It is sized once from the list,
	 * so the list must not grow after construction or higher positions overflow the array.
	 */
	public Bitmap[] bitmaps;
	private ImgUtil util;

	public ImgsAdapter(Context context, List<String> data)
	{
		this.context = context;
		this.data = data;
		// One slot per path; for example, 12 paths give slots 0 to 11.
		bitmaps = new Bitmap[data.size()];
		util = new ImgUtil(context);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		HolderView holderView;
		// A new cell is inflated and its holder is kept in the tag; a recycled cell reuses the
		// holder and skips the view lookups.
		if (convertView == null)
		{
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.dg_common_photos_gridview_item, null);
			holderView.imageView = (ImageView) convertView.findViewById(R.id.img_mien_big_item);
			holderView.checkBox = (CheckBox) convertView.findViewById(R.id.ck_mien_big_item);

			convertView.setTag(holderView);
		}
		else
		{
			// A recycled cell may still show another position's image and listeners, so everything
			// below is set again for the current position.
			holderView = (HolderView) convertView.getTag();
		}

		// bitmaps[position]不为空 说明改图片有缓存
		if (bitmaps[position] == null)
		{
			// 调用工具类方法 回调实例为ImgClallBackLisner
			util.imgExcute(holderView.imageView, new ImgClallBackLisner(position), data.get(position));
		}
		else
		{
			// 有缓存的直接使用
			holderView.imageView.setImageBitmap(bitmaps[position]);
		}

		// 图片点击监听
		holderView.imageView.setOnClickListener(new ImageClickListener(holderView, position, data));

		// checkBox点击监听
		holderView.checkBox.setOnClickListener(new OnClickListener(holderView, position, data));
		return convertView;
	}

	/**
	 * Caches a cell's two child views so findViewById runs only once per inflated cell.
	 */
	class HolderView
	{
		CheckBox checkBox;
		ImageView imageView;
	}

	/**
	 * 图片回调监听器
	 *
	 */
	class ImgClallBackLisner implements ImgCallBack
	{
		// 图片位置
		int num;

		/**
		 * The position is fixed when the load starts, so the result lands in the right bitmaps
		 * slot even if it arrives later.
		 */
		public ImgClallBackLisner(int num)
		{
			this.num = num;
		}

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap)
		{
			// Stored before display so the next getView for this position uses the cache.
			bitmaps[num] = bitmap;
			imageView.setImageBitmap(bitmap);
		}

	}

	/**
	 * 图片点击监听
	 *
	 */
	class ImageClickListener implements View.OnClickListener
	{
		HolderView holderView;
		int pos;
		List<String> data;

		public ImageClickListener(HolderView holderView, int pos, List<String> data)
		{
			this.holderView = holderView;
			this.pos = pos;
			this.data = data;
		}

		@Override
		public void onClick(View v)
		{
			LogUtil.d(TAG, "~~~~~~~~~~~~~~~~点击了第" + pos + "项");
			// Looks up the path from the shared list by the position captured when the listener
			// was made.
			String filapath = data.get(pos);
			Intent intent = new Intent(context, ImgBigShowActivity.class);
			// Uses the key ImgBigShowActivity reads its path from.
			intent.putExtra(ImgsActivity.IMAGE_PATH, filapath);
			context.startActivity(intent);
		}
	}

	/**
	 * checkBox点击监听
	 *
	 */
	class OnClickListener implements View.OnClickListener
	{
		HolderView holderView;
		int pos;
		List<String> data;

		public OnClickListener(HolderView holderView, int pos, List<String> data)
		{
			this.holderView = holderView;
			this.pos = pos;
			this.data = data;
		}

		@Override
		public void onClick(View v)
		{
			CheckBox cb = (CheckBox) v;
			cb.isChecked();
		}
	}

	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		HolderView holderView;
		int pos;
		List<String> data;

		public CheckChangeListener(HolderView holderView, int pos, List<String> data)
		{
			this.holderView = holderView;
			this.pos = pos;
			this.data = data;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		}

	}
}
