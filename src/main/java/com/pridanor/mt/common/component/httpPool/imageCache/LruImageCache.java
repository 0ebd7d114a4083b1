/*
 * Serves Volley's ImageLoader with a memory LRU of bitmaps in front of a DiskLruCache on app
 * storage, and the same url-derived key indexes both levels. Lookups try memory, then disk, and
 * copy disk hits into memory. A null result lets Volley fetch from the network, after which
 * putBitmap writes the image to both levels. Removal and clearing touch only the memory level, so
 * disk entries are bounded only by DiskLruCache's own size limit.
 */
package com.pridanor.mt.common.component.httpPool.imageCache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.pridanor.ua.common.utils.encryption.MD5;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android最新提出的Lru图片缓存策略
 */
public class LruImageCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache {
    private static final String TAG = "LruImageCache";

    // Empty: DiskLruCache keys must match [a-z0-9_-]{1,64}.
    private static final String CACHE_FILE_SUFFIX = "";

    /**
     * Stays null if opening fails in the constructor. Disk reads and writes then throw inside
     * their own catch blocks, so only the memory level works.
     */
    private DiskLruCache mDiskLruCache;

    /**
     * @param ctx
     * @param cacheDirName
     *        磁盘缓存的目录名称
     * @param memoryCacheMaxSize
     *        内存缓存的最大限制，单位为byte. 放入缓存的类型最好为KB,MB;
     * @param diskCacheMaxSize
     *        磁盘缓存的最大限制，单位为byte.
     */
    public LruImageCache(Context ctx, String cacheDirName,
            int memoryCacheMaxSize, long diskCacheMaxSize) {
        super(memoryCacheMaxSize);
        try {
            File cacheFile = getCacheDirectory(ctx, cacheDirName);
            // Passing the app version makes DiskLruCache discard old entries after an upgrade. A
            // value count of 1 gives each entry a single stream at index 0.
            mDiskLruCache = DiskLruCache.open(cacheFile,
                    getAppVersion(ctx), 1, diskCacheMaxSize);
        } catch (Exception e) {
            LogUtil.d(TAG, "初始化图片缓存失败");
        }
    }

    /**
     * 计算图片占用的LRU内存空间大小.
     */
    @SuppressLint("NewApi")
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        int sizeOfByte;
        // Before API 12 there is no getByteCount, so rows times height gives the same figure. For
        // example, a 100x100 ARGB_8888 bitmap is 400 bytes per row x 100 = 40000.
        if (Build.VERSION.SDK_INT >= 12) {
            sizeOfByte = bitmap.getByteCount();
        } else {
            sizeOfByte = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return sizeOfByte;
    }

    /**
     * 获取图片缓存的文件目录。
     *
     * @param ctx
     *        上下文
     * @param cacheDirName
     *        缓存目录名
     * @return
     */
    private File getCacheDirectory(Context ctx, String cacheDirName) {
        String cachePath;
        // Uses the external cache only while storage is mounted, and falls back to the internal
        // cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cachePath = ctx.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = ctx.getCacheDir().getAbsolutePath();
        }
        // 图片存放路径：应用缓存目录/缓存目录名
        return new File(cachePath + File.separator + cacheDirName);
    }

    /**
     * 获取当前应用的版本号
     *
     * @param ctx
     *        上下文
     * @return
     */
    private int getAppVersion(Context ctx) {
        // Falls back to 1 when the lookup fails, so the disk cache still opens under a fixed
        // version.
        int versionCode = 1;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            LogUtil.d(TAG, "获取应用版本号失败, 返回默认版本号:1");
        }
        return versionCode;
    }

    /**
     * 查找图片，如果内存中没有，再去硬盘缓存中去找。
     */
    @Override
    public Bitmap getBitmap(String url) {
        String key = convertUrlToFileName(url);

        LogUtil.d(TAG, "从内存缓存中取图片:" + url);
        Bitmap bm = get(key);
        if (bm != null) {
            LogUtil.d(TAG, "从内存缓存中取到了图片, 返回图片:"
                    + url);
            return bm;
        }

        LogUtil.d(TAG, "内存缓存中未找到图片, 从文件缓存中取图片:"
                + url);
        // A null here makes Volley load the image from the network and later call putBitmap.
        bm = readFromDiskCache(key);
        if (bm == null) {
            LogUtil.d(TAG, "缓存中未找到图片, 从网络加载图片: "
                    + url);
        }
        return bm;
    }

    private Bitmap readFromDiskCache(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot sn = null;
        try {
            // get returns null for a missing entry or one that has not been committed yet.
            sn = mDiskLruCache.get(key
                    + CACHE_FILE_SUFFIX);
            if (sn != null) {
                InputStream is = sn.getInputStream(0);
                bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    LogUtil.d(TAG, "从文件缓存中取到了图片, 返回图片,"
                            + " 并将将图片加入内存缓存: " + key);
                    // Copies the disk hit into memory so the next lookup is served from there.
                    put(key, bitmap);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "磁盘缓存中读缓存图片失败: " + key);
        } finally {
            if (sn != null) {
                sn.close();
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String key = convertUrlToFileName(url);
        LogUtil.d(TAG, "网络加载图片成功, 将图片缓存到内存: " + url);
        // The image goes to memory first, so it is still cached even if the disk write below
        // fails.
        put(key, bitmap);
        LogUtil.d(TAG, "网络加载图片成功, 将图片缓存到本地: " + url);
        saveToDiskCache(key, bitmap);
    }

    private void saveToDiskCache(String key, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while the same key is already being edited. The next call then
            // throws into the catch with editor still null, and nothing is written.
            editor = mDiskLruCache.edit(key
                    + CACHE_FILE_SUFFIX);
            OutputStream os = editor.newOutputStream(0);
            // Jpeg不压缩,png会对图片的质量进行压缩
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG,
                        100, os);
            } finally {
                // The stream is closed before commit or abort so the entry's data is complete when
                // it is published.
                os.close();
            }
            // 将内存中的数据提交写入硬盘
            if (isSuccess) {
                // Commit makes the entry visible to get, while abort discards the partial file
                // when compress reports failure.
                editor.commit();
            } else {
                editor.abort();
            }
            // Flushing writes the journal so the entry survives a process restart.
            mDiskLruCache.flush();
        } catch (Exception e) {
            LogUtil.d(TAG, "缓存图片到磁盘失败: " + key);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (Exception ignored) {
                    // Already committed or aborted.
                }
            }
        }
    }

    /**
     * 移除图片缓存
     *
     * @param url
     */
    public void removeBitmapCache(String url) {
        if (url != null && size() > 0) {
            // Only the memory entry is removed; the disk copy stays, and getBitmap can load it
            // back.
            Bitmap removeBitmap = remove(convertUrlToFileName(url));
            if (removeBitmap != null) {
                // Recycling frees the pixels at once, so no caller may draw this bitmap
                // afterwards.
                removeBitmap.recycle();
            }
        }
    }

    /**
     * 清空所有图片缓存
     */
    public void cleanCache() {
        if (size() > 0) {
            LogUtil.d(TAG, "清空所有内存缓存数据");
            evictAll();
        }
    }

    /**
     * 将Url转换成文件名称
     *
     * @param url
     * @return
     */
    private String convertUrlToFileName(String url) {
        // Every lookup, write and removal goes through here, so a url maps to one key in memory
        // and on disk.
        String fileName = MD5.getMD5Str(url);
        LogUtil.d(TAG, "convertUrlToFileName(", url, ") = ", fileName);
        return fileName;
    }

}
