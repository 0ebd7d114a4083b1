/*
 * Wraps the Universal Image Loader singleton so that callers can show images in ImageViews.
 * initImageLoader configures the loader once and builds four shared option sets: a common and an
 * advanced set, each with a cache-only variant marked by the READ_CACHE_ONLY downloader extra.
 * Each show method uses a shared set when no options are given, or builds a set from the caller's
 * resource ids, then calls displayImage with a listener. In the cache-only variants the custom
 * downloader throws instead of fetching, so an uncached image fails. The failure listener then
 * shows a click-to-load state whose click reloads the image through the network-enabled showImage
 * or showImageAdvanced. The shared option fields stay null until initImageLoader has run.
 */
package com.pridanor.ua.common.component.imagecachev2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.pridanor.ua.common.utils.log.LogUtil;
import com.pridanor.ua.common.utils.sys.ResourceUtil;
import com.pridanor.ua.network.ServerUrl;

import java.io.IOException;
import java.io.InputStream;

public class UILAgent {
	/**
	 * Log tag for the progress messages in showImageAdvanced.
	 */
	final static String TAG = UILAgent.class.getSimpleName();

	/** Downloader extra of the cache-only (economical) options: the network is not used. */
	private static final String READ_CACHE_ONLY = "readCacheOnly";

	/**
	 * Memory and disc cached, with the default stub and a 200 ms fade; used by showImage(uri,
	 * view) and by the click retry of the common cache-only flow.
	 */
	private static DisplayImageOptions commonImgOptions;

	/**
	 * Same settings as commonImgOptions plus the READ_CACHE_ONLY extra, so the network is not
	 * used; the default for showImageOfEconomicalTraffic.
	 */
	private static DisplayImageOptions commonImgOptionsOfEconomicalTraffic;

	/**
	 * Disc cache only, with a click-reload image on failure; the default for showImageAdvanced and
	 * for the retry after an advanced cache-only failure.
	 */
	private static DisplayImageOptions advancedImgOptions;

	/**
	 * advancedImgOptions plus the READ_CACHE_ONLY extra; the default for
	 * showImageAdvancedOfEconomicalTraffic.
	 */
	private static DisplayImageOptions advancedImgOptionsOfEconomicalTraffic;

	public static void initImageLoader(Context context) {
		// Later calls do nothing, so the configuration and the four static option sets are fixed
		// by the first context passed in.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext())
					.threadPoolSize(5)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs()
					.imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
						// The downloader is asked only for network URIs. When the options carry
						// READ_CACHE_ONLY, the IOException makes the load fail, so only an image
						// already held in the caches can appear.
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							// equals is called on the constant, so a null extra from the other
							// option sets simply takes the network path.
							if (READ_CACHE_ONLY.equals(extra)) {
								throw new IOException("not cached: " + imageUri);
							}
							// The URI is rewritten only here, just before fetching; the original
							// URI is what the listeners and click retries receive.
							return super.getStreamFromNetwork(ServerUrl.rewrite(imageUri), extra);
						}
					})
					.build();
			ImageLoader.getInstance().init(config);

			DisplayImageOptions.Builder commonImgBuilder = new DisplayImageOptions.Builder()
					.showStubImage(ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_default"))
					.cacheInMemory()
					.cacheOnDisc()
					.displayer(new FadeInBitmapDisplayer(200));

			// The order matters here: this set is built before the extra is added to the same
			// builder, so it stays network-enabled. Swapping it with the next two lines would make
			// both sets cache-only.
			commonImgOptions = commonImgBuilder.build();
			
			commonImgBuilder.extraForDownloader(READ_CACHE_ONLY);
			commonImgOptionsOfEconomicalTraffic = commonImgBuilder.build();
			
			// RGB_565 stores 2 bytes per pixel instead of 4, and EXACTLY decodes to the view's
			// target size. Without cacheInMemory, every show of this set decodes again from disc.
			DisplayImageOptions.Builder advancedImgBuilder = new DisplayImageOptions.Builder()
					.showStubImage(ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_default"))
					.showImageOnFail(ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_clickreload"))
					.resetViewBeforeLoading()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300));

			advancedImgOptions = advancedImgBuilder.build();
			
			// This is the same build-then-extend order as the common builder, so
			// advancedImgOptions keeps network access.
			advancedImgBuilder.extraForDownloader(READ_CACHE_ONLY);
			advancedImgOptionsOfEconomicalTraffic = advancedImgBuilder.build();
		}
	}

	public static void showImageOfEconomicalTraffic(String uri, ImageView imageView, Context context) {
		showImageOfEconomicalTraffic(uri, imageView, context, (DisplayImageOptions) null);
	}

	public static void showImageOfEconomicalTraffic(String uri, ImageView imageView, Context context, int defaultImgRes) {
		showImageOfEconomicalTraffic(uri, imageView, context, getImgOptionsOfEconomicalTraffic(defaultImgRes));
	}
	
	/**
	 * A null options value selects the shared cache-only set. A failure, which includes an
	 * uncached image under READ_CACHE_ONLY, swaps in the click-load bitmap and arms a one-shot
	 * reload.
	 */
	private static void showImageOfEconomicalTraffic(final String uri, ImageView imageView, final Context context, DisplayImageOptions options) {
		ImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_clickload")));
                // The retry goes through showImage, which uses commonImgOptions. A custom stub
                // passed through defaultImgRes is therefore not kept for the reloaded image.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	UILAgent.showImage(imageUri, (ImageView)view);
                        view.setOnClickListener(null);
                    }
                });
            }
        };
        
		
		// The shared set is null if initImageLoader has not yet run.
		DisplayImageOptions temp = options == null ? commonImgOptionsOfEconomicalTraffic : options;
		// This clears a reload handler left from an earlier failure on this view. Without it, a
		// recycled list cell could reload its previous URI when tapped.
		imageView.setOnClickListener(null);
		ImageLoader.getInstance().displayImage(uri, imageView, temp, listener);
	}

	public static void showImage(String uri, ImageView imageView) {
		try {
			// The shared options carry no listener, so a failure is shown only through the stub.
			ImageLoader.getInstance().displayImage(uri, imageView, commonImgOptions);
		} catch (Exception e) {
			// If displayImage throws synchronously, the memory cache is dropped and the error
			// logged, and the view keeps whatever it showed before.
			ImageLoader.getInstance().clearMemoryCache();
			LogUtil.e(
					"UILAgent",
					e.getMessage());
		}
	}

	public static void showImage(String uri, ImageView imageView, int defaultImgRes) {
		try {
			ImageLoader.getInstance().displayImage(uri, imageView, getImgOptions(defaultImgRes));
		} catch (Exception e) {
			LogUtil.e(
					"UILAgent",
					e.getMessage());
			// This fallback shows the caller's default image before the memory cache is cleared.
			imageView.setImageResource(defaultImgRes);
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
	
	/**
	 * A new options object is built on each call, with the caller's resource as the stub and
	 * otherwise the settings of commonImgOptions.
	 */
	private static DisplayImageOptions getImgOptions(int defaultImgRes) {
		Builder commonImgBuilder = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgRes)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(200));
		return commonImgBuilder.build();
	}
	
	/**
	 * This matches getImgOptions plus the READ_CACHE_ONLY extra.
	 */
	private static DisplayImageOptions getImgOptionsOfEconomicalTraffic(int defaultImgRes) {
		Builder commonImgBuilder = new DisplayImageOptions.Builder()
				.showStubImage(defaultImgRes)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new FadeInBitmapDisplayer(200));
		
		commonImgBuilder.extraForDownloader(READ_CACHE_ONLY);
		return commonImgBuilder.build();
	}
	
	/**
	 * This mirrors the shared advanced builder, with the caller's stub and failure images.
	 */
	private static DisplayImageOptions getAdvancedImgOptions(int defaultRes, int clickReloadRes) {
		Builder advancedImgBuilder = new DisplayImageOptions.Builder()
				.showStubImage(defaultRes)
				.showImageOnFail(clickReloadRes)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300));
		return advancedImgBuilder.build();
	}
	
	private static DisplayImageOptions getAdvancedImgOptionsOfEconomicalTraffic(int defaultRes, int clickReloadRes) {
		Builder advancedImgBuilder = new DisplayImageOptions.Builder()
				.showStubImage(defaultRes)
				.showImageOnFail(clickReloadRes)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300));
		
		advancedImgBuilder.extraForDownloader(READ_CACHE_ONLY);
		return advancedImgBuilder.build();
	}
	
	
	/**
	 * onStarted fires when a load begins and onCompleted fires only on success; a failure or
	 * cancellation calls neither method.
	 */
	public static interface Callback {
		public void onStarted();

		public void onCompleted();
	}
	
	public static void showImageAdvancedOfEconomicalTraffic(String uri, ImageView imageView, Callback callback, Context context) {
		showImageAdvancedOfEconomicalTraffic(uri, imageView, callback, context, (DisplayImageOptions) null);
	}
	
	public static void showImageAdvancedOfEconomicalTraffic(String uri, ImageView imageView, Callback callback, Context context, int defaultRes, int clickReloadRes) {
		showImageAdvancedOfEconomicalTraffic(uri, imageView, callback, context, getAdvancedImgOptionsOfEconomicalTraffic(defaultRes, clickReloadRes));
	}


	/**
	 * This is the advanced cache-only flow. The callback hears start and success, and a failure
	 * turns the view into a click-to-load button.
	 */
	private static void showImageAdvancedOfEconomicalTraffic(final String uri, ImageView imageView, final Callback callback, final Context context, DisplayImageOptions options) {
		ImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (callback != null) {
					callback.onStarted();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				((ImageView) view).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_clickload")));
				// The retry reuses the same callback and loads through the shared
				// advancedImgOptions with the network allowed.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showImageAdvanced(imageUri, (ImageView)view, callback, context);
						view.setOnClickListener(null);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (callback != null) {
					callback.onCompleted();
				}
			}
		};

		// The shared set is null if initImageLoader has not yet run.
		DisplayImageOptions temp = options == null ? advancedImgOptionsOfEconomicalTraffic : options;
		// This clears a stale reload handler from a recycled view before the new load starts.
		imageView.setOnClickListener(null);
		ImageLoader.getInstance().displayImage(uri, imageView, temp, listener);
	}
	
	public static void showImageAdvanced(String uri, ImageView imageView, Callback callback, Context context) {
		showImageAdvanced(uri, imageView, callback, context, (DisplayImageOptions) null);
	}
	
	public static void showImageAdvanced(String uri, ImageView imageView, Callback callback, Context context, int defaultRes, int clickReloadRes) {
		showImageAdvanced(uri, imageView, callback, context, getAdvancedImgOptions(defaultRes, clickReloadRes));
	}

	private static void showImageAdvanced(final String uri, ImageView imageView, final Callback callback, final Context context, DisplayImageOptions options) {
		// Because of var, listener keeps its anonymous type, so the progress listener further down
		// can call onLoadingProgress on it.
		var listener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// A load started by a click retry clears that retry handler, so a second tap does
				// not start another load while this one runs.
				view.setOnClickListener(null);
				if (callback != null) {
					callback.onStarted();
				}
			}

			public void onLoadingNoCache(String imageUri, View view) {
			}

			public void onLoadingProgress(String imageUri, View view, int percent) {
				LogUtil.d(TAG, "ImageLoadingListener onLoadingProgress(", percent + "), view=", view.toString(), ", uri=", imageUri);
				// Each update draws a fresh progress bitmap over the view.
				setLoadingProgress(imageUri, view, percent);
			}

			public boolean needCallback() {
				return true;
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// No click-load bitmap is set here; the showImageOnFail image of the options stays
				// visible and the tap reloads the image.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showImageAdvanced(imageUri, (ImageView)view, callback, context);
						view.setOnClickListener(null);
					}
				});
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (callback != null) {
					callback.onCompleted();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			private void setLoadingProgress(String imageUri, View view, int percent) {
				// Views that are not on screen skip building a bitmap.
				if (view.isShown()) {
					Bitmap bm = UILGraphics.drawProgressBitmap(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ua_imgcachev2_img_default")),
									percent);
					((ImageView) view).setImageBitmap(bm);
				} else {
					LogUtil.d(TAG, "view ", view.toString(), " is not shown!");
				}
			}
		};

		// With null options, the shared advanced set from initImageLoader is used.
		DisplayImageOptions temp = options == null ? advancedImgOptions : options;
		// UIL 1.9.5 reports download progress only to this listener, as bytes of total.
		ImageLoader.getInstance().displayImage(uri, imageView, temp, listener, new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// The result is an integer percentage: 30720 of 102400 bytes gives 3072000 /
				// 102400 = 30.
				listener.onLoadingProgress(imageUri, view, current * 100 / total);
			}
		});
	}

	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public static void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * Both scrolling and flinging pause loads, and pauseOnFling resumes them once the list
	 * settles.
	 */
	public static AbsListView.OnScrollListener getPauseOnScrollListener() {
		return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
	}
	
	public static AbsListView.OnScrollListener getPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		return new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
	}
	
}
