/*
 * One tile of the gallery layout: a dark frame that inflates a name label and inserts a full-size
 * LPVideoView beneath it. setData shows the media model's user name, and callers play that user's
 * video into the view returned by getLpVideoView.
 */
package com.melmemex.uniplugin_live.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.melmemex.uniplugin_live.R;

/**
 * 画廊模式中的一个用户画面：视频铺满，底部显示用户名。
 */
public class UserLiveView extends FrameLayout {

    private final LPVideoView lpVideoView;
    private final TextView nameTV;

    public UserLiveView(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_101010));
        LayoutInflater.from(context).inflate(R.layout.layout_user_live_view, this, true);
        nameTV = findViewById(R.id.userLiveNameTV);

        // 视频放在最底层，名字盖在上面
        lpVideoView = new LPVideoView(context);
        // Index 0 puts the video behind the inflated children, so the name label stays visible on
        // top.
        addView(lpVideoView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示该媒体对应用户的名字
     */
    public void setData(IMediaModel model) {
        // A missing model or user clears the label, so a reused tile shows no stale name.
        if (model == null || model.getUser() == null) {
            nameTV.setText("");
            return;
        }
        nameTV.setText(model.getUser().getName());
    }

    /**
     * 用来播放该用户视频的 View
     */
    public LPVideoView getLpVideoView() {
        return lpVideoView;
    }
}
