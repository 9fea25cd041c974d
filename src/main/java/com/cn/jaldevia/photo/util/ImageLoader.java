/*
 * Loads local image files into ImageViews. display first checks one shared LruCache keyed by path.
 * On a miss it clears the view, decodes a subsampled bitmap on a pool thread, caches it and posts
 * it to the main thread. The view's tag holds the path it last asked for, so a recycled view shows
 * only the bitmap of its newest request.
 */
package com.cn.jaldevia.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local photos in the grids: decodes a bitmap scaled down to the cell off the UI thread and
 * keeps it in a memory cache keyed by the path.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * With three workers, at most three files decode at once and further requests wait in the
     * queue.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        // The budget is an eighth of the heap limit in bytes, and sizeOf counts each bitmap by
        // getByteCount, so eviction goes by bytes, not by entry count.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemoryCache(String path) {
        return path == null ? null : mMemoryCache.get(path);
    }

    public void display(final String path, final ImageView imageView, final int width, final int height) {
        imageView.setTag(path);
        Bitmap cached = getBitmapFromMemoryCache(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                mMemoryCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given another path since this task started; the
                        // tag check drops the stale bitmap, which still stays cached.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves both sides at least the cell
        // size. For example, a 4000x3000 file for a 500x500 cell goes 1, 2, 4 and stops, because
        // 3000/8 = 375 < 500, so it decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
