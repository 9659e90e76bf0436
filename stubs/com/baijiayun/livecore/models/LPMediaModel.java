// Stand-in for the live-class SDK's media (the real SDK is not served by any registry here): the
// plain, immutable stream description the stand-in server creates.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPMediaModel implements IMediaModel {

    private final IUserModel user;
    private final String mediaId;
    private final LPConstants.MediaSourceType mediaSourceType;
    private final boolean videoOn;
    private final boolean audioOn;

    public LPMediaModel(IUserModel user, String mediaId, LPConstants.MediaSourceType mediaSourceType,
                        boolean videoOn, boolean audioOn) {
        this.user = user;
        this.mediaId = mediaId;
        this.mediaSourceType = mediaSourceType;
        this.videoOn = videoOn;
        this.audioOn = audioOn;
    }

    @Override
    public IUserModel getUser() {
        return user;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaSourceType;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public String toString() {
        return "LPMediaModel{mediaId=" + mediaId + ", source=" + mediaSourceType
                + ", videoOn=" + videoOn + ", audioOn=" + audioOn + ", user=" + user + "}";
    }
}
