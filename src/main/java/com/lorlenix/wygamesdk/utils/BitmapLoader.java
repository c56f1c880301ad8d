/*
 * Fetches images over HTTP on a small background pool and applies them to an ImageView on the main
 * thread. load checks its input, queues a job that calls download, and posts only a non-null
 * bitmap back to the main looper, where it becomes either the image or the background. A failure
 * ends in a log line and leaves the view untouched.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：在工作线程下载并解码，回到主线程设置给 ImageView
 */
public class BitmapLoader {
    /**
     * Two daemon threads named wy-bitmap-loader. While both are busy, further loads wait in the
     * pool's queue, and because they are daemons they never keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wy-bitmap-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper because an ImageView may only be changed on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载图片到 ImageView 的前景（setImageBitmap）
     */
    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView, false);
    }

    /**
     * 加载图片作为 ImageView 的背景
     */
    public static void loadBackground(String url, ImageView imageView) {
        load(url, imageView, true);
    }

    private static void load(final String url, final ImageView imageView, final boolean background) {
        // A null or empty url or a null view is dropped before any thread work starts.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // With no bitmap nothing is posted, so the view keeps whatever it showed before.
                if (bitmap == null) {
                    return;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (background) {
                            imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds, which surfaces as an exception
            // caught below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.error("load image fail: " + conn.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data it cannot decode, and load treats that like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.error("load image fail: " + url + " " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
