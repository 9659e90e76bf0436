// Stand-in for the live-class SDK's video view (the real SDK is not served by any registry here):
// the view a player shows a remote stream in. It keeps its view type and aspect ratio.
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

public class LPVideoView extends FrameLayout {

    private LPConstants.LPVideoViewType viewType;
    private LPConstants.LPAspectRatio aspectRatio;

    public LPVideoView(Context context) {
        super(context);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
        this.viewType = viewType;
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
