// Stand-in for the live-class SDK's toast helper (the real SDK is not served by any registry here):
// shows a real android Toast.
package com.baijiayun.bjyutils.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastCompat {

    private ToastCompat() {
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
