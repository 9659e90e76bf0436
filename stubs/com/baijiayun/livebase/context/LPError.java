// Stand-in for the live-class SDK's error object (the real SDK is not served by any registry here):
// a code and a message.
package com.baijiayun.livebase.context;

public class LPError {

    /** The join code was null or empty. */
    public static final long CODE_ERROR_JOIN_CODE_EMPTY = 1;

    private final long code;
    private final String message;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LPError{code=" + code + ", message=" + message + "}";
    }
}
