// Stand-in for the live-class SDK's whiteboard tap listener (the real SDK is not served by any
// registry here): a confirmed single tap at view coordinates.
package com.baijiayun.livecore.ppt.listener;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
