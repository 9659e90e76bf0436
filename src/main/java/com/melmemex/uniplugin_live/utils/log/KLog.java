package com.melmemex.uniplugin_live.utils.log;

import android.util.Log;

/**
 * 简单日志工具：所有日志使用同一个 TAG，参数可以是任意对象（包括 null）。
 */
public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    /**
     * 错误级别日志
     */
    public static void e(Object msg) {
        Log.e(TAG, toText(msg));
    }

    /**
     * 调试级别日志
     */
    public static void d(Object msg) {
        Log.d(TAG, toText(msg));
    }

    /**
     * 断言级别日志。用 println 而不是 wtf，避免在部分系统上 wtf 结束进程。
     */
    public static void a(Object msg) {
        Log.println(Log.ASSERT, TAG, toText(msg));
    }

    // null 写成 "null"，不会抛异常
    private static String toText(Object msg) {
        return String.valueOf(msg);
    }
}
