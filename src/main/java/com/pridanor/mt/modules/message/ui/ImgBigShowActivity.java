/*
 * Shows one local image full size in a zoomable view. The file path arrives under
 * ImgsActivity.IMAGE_PATH, ImgUtil loads it into a Bitmap, and the bitmap is set on the
 * ImageZoomView.
 */
package com.pridanor.mt.modules.message.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.BaseNetEntity;
import com.pridanor.mt.common.intf.ui.DGBaseActivity;
import com.pridanor.mt.common.utils.photo.ImgUtil;
import com.pridanor.ua.common.component.imageviewer.zoom.ImageZoomView;

public class ImgBigShowActivity extends DGBaseActivity<BaseNetEntity>
{
	private ImgUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.dg_common_photos_big_img);

		// 大图展示只能查看 不支持其他任何操作
		setTitleView(R.string.message_chat_send_image, null, null);
		rightIv.setVisibility(View.GONE);

		ImageZoomView imv = (ImageZoomView) findViewById(R.id.img_photos_big_show);
		// Filled by the thumbnail click in ImgsAdapter, which puts the path under this same key.
		String filepath = getIntent().getStringExtra(ImgsActivity.IMAGE_PATH);
		util = new ImgUtil(this);
		Bitmap bitmap = util.getLoacalBitmap(filepath);
		imv.setImageBitmap(bitmap);
	}
}
