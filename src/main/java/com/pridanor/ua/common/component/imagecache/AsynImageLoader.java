package com.pridanor.ua.common.component.imagecache;

import android.widget.ImageView;

import com.pridanor.ua.common.component.imagecachev2.UILAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片加载, on UILAgent.showImage: showImgImmediately loads at once; showImg queues a view and
 * loadImg loads every queued one (a view queued twice gets its last URL). Use on the main thread.
 */
public class AsynImageLoader {

	private static AsynImageLoader instance;

	private final Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>();

	private AsynImageLoader() {
	}

	public static synchronized AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	public void showImgImmediately(String url, ImageView imageView) {
		UILAgent.showImage(url, imageView);
	}

	public void showImg(String url, ImageView imageView) {
		pending.put(imageView, url);
	}

	public void loadImg() {
		for (Map.Entry<ImageView, String> entry : pending.entrySet()) {
			UILAgent.showImage(entry.getValue(), entry.getKey());
		}
		pending.clear();
	}
}
