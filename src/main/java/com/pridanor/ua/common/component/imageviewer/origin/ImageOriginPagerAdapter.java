package com.pridanor.ua.common.component.imageviewer.origin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.List;

/**
 * One page per image address, the image fitted to the page on black (a null address leaves the
 * page empty). A tap on a page sends the host's handler a message whose what is MSG_PAGE_TAP.
 */
public class ImageOriginPagerAdapter extends BasePagerAdapter {

	// The what that ProductImgPagerActivity's handler reads (its CODE_SHOW_DETAIL).
	private static final int MSG_PAGE_TAP = 9999;

	private final Handler mHandler;

	public ImageOriginPagerAdapter(Context context, List<String> resources, Handler handler) {
		super(context, resources);
		mHandler = handler;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PAGE_TAP);
				}
			}
		});
		String url = mResources.get(position);
		if (url != null) {
			UILAgent.showImage(url, imageView);
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}
}
