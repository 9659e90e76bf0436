// Stand-in for the RTC SDK's Utils (not served by any registry here): only runOnUiThread.
package org.brtc.webrtc.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class Utils {

    private Utils() {
    }

    /** Runs the task on the main thread: at once when already on it, otherwise posted there. */
    public static void runOnUiThread(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }
}
