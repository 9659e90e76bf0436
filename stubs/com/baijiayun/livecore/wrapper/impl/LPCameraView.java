// Stand-in for the live-class SDK's camera preview view (the real SDK is not served by any
// registry here): the view a recorder shows the local camera in. It keeps its view type and
// aspect ratio.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

public class LPCameraView extends FrameLayout {

    private LPConstants.LPVideoViewType viewType;
    private LPConstants.LPAspectRatio aspectRatio;

    public LPCameraView(Context context) {
        super(context);
    }

    public LPCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    public LPConstants.LPVideoViewType getViewType() {
        return viewType;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public LPConstants.LPAspectRatio getAspectRatio() {
        return aspectRatio;
    }
}
