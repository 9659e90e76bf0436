// Stand-in for the live SDK's bundled image loader request manager (not served by any registry
// here): wraps a com.bumptech.glide.RequestManager.
package com.baijiayun.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.RequestBuilder;

public class RequestManager {

    private final com.bumptech.glide.RequestManager delegate;

    RequestManager(com.bumptech.glide.RequestManager delegate) {
        this.delegate = delegate;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return delegate.asBitmap();
    }
}
