/*
 * Builds one shared Volley ImageLoader over a two-level LruImageCache, with an eighth of the heap
 * for memory and 20 MB for disk, and forwards load requests to it. The first getInstance call
 * creates it from HttpManager's context and request queue, so HttpManager must be set up before
 * then.
 */
package com.pridanor.mt.common.component.httpPool.imageCache;

import com.android.volley.toolbox.ImageLoader;
import com.pridanor.mt.common.component.httpPool.HttpManager;

/**
 * Image加载器
 */
public class HttpImageLoader {

    /**
     * 硬盘缓存的大小（20M）
     */
    private static final long DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024;


    private ImageLoader imageLoader;

    private static final String CACHE_DIR_NAME = "images";

    private static HttpImageLoader mInstance = null;

    private HttpImageLoader() {
        int memoryCacheMaxSize = getMemoryCacheMaxSize();
        ImageLoader.ImageCache mLruImageCache = new LruImageCache(HttpManager
                .getContext(), CACHE_DIR_NAME, memoryCacheMaxSize,
                DISK_CACHE_MAX_SIZE);
        this.imageLoader = new ImageLoader(HttpManager.getRequestQueue(),
                mLruImageCache);
    }

    /**
     * 获取缓存的最大内存（最大可用内存的1/8）
     *
     * @return
     */
    private int getMemoryCacheMaxSize() {
        // The result is in bytes, the unit LruImageCache.sizeOf charges. For example, a
        // 268435456-byte heap limit gives 268435456 / 8 = 33554432.
        return (int) (Runtime.getRuntime().maxMemory() / 8);
    }

    /**
     * 获取单例
     */
    public static HttpImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new HttpImageLoader();
        }
        return mInstance;
    }

    /**
     * 加入一个Image加载请求
     *
     * @param requestUrl    请求路径
     * @param listener    加载完成监听
     */
    public void loadImage(String requestUrl, ImageLoader.ImageListener listener) {
        // Volley checks the cache first and queues a network request on a miss, then calls
        // listener with the result.
        imageLoader.get(requestUrl, listener);
    }

    /**
     * 加入一个Image加载请求
     *
     * @param requestUrl    请求路径
     * @param listener    加载完成监听
     * @param maxWidth    压缩到最大宽度
     * @param maxHeight    压缩到最大高度
     */
    public void loadImage(String requestUrl, ImageLoader.ImageListener listener,
                                int maxWidth, int maxHeight) {
        // With nonzero bounds, Volley decodes the image scaled down to fit within maxWidth by
        // maxHeight.
        imageLoader.get(requestUrl, listener, maxWidth, maxHeight);
    }
}
