// Stand-in for the live-class SDK's logger (the real SDK is not served by any registry here):
// a switch and a debug log that honours it.
package com.baijiayun.bjyutils.log;

import android.util.Log;

public final class LPLogger {

    public static boolean enable;

    private LPLogger() {
    }

    public static void d(String tag, String message) {
        if (enable) {
            Log.d(tag, message);
        }
    }
}
