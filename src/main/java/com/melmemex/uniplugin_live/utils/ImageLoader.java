/*
 * Loads a URL into a Bitmap through the given Glide request manager and blocks until the request
 * finishes; a failed load surfaces as ExecutionException from get.
 */
package com.melmemex.uniplugin_live.utils;

import android.graphics.Bitmap;

import com.baijiayun.glide.RequestManager;

import java.util.concurrent.ExecutionException;

/**
 * 图片加载工具
 */
public class ImageLoader {

    /**
     * 同步加载网络图片为 Bitmap，会阻塞当前线程，不能在主线程调用。
     */
    public static Bitmap loadImageASBitmap(RequestManager requestManager, String url) throws ExecutionException, InterruptedException {
        return requestManager.asBitmap().load(url).submit().get();
    }
}
