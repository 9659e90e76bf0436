// Stand-in for the live-class SDK's whiteboard status listener (the real SDK is not served by any
// registry here): override what you need.
package com.baijiayun.livecore.ppt.listener;

public class SimplePPTStatusListener {

    /** The view is attached to both its room and its window. */
    public void onPPTViewAttached() {
    }
}
