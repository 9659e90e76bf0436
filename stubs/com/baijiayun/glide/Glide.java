// Stand-in for the live SDK's bundled image loader entry (not served by any registry here): hands
// on to the served com.bumptech.glide loader.
package com.baijiayun.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }
}
