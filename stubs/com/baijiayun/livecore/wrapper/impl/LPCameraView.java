// Stand-in for the live-class SDK's camera preview view (the real SDK is not served by any
// registry here): the view a recorder shows the local camera in; it keeps its view type and
// aspect ratio as the video view does.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;

public class LPCameraView extends LPVideoView {

    public LPCameraView(Context context) {
        super(context);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
