// Stand-in for the live-class SDK's media model (the real SDK is not served by any registry here):
// one stream a participant publishes.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

public interface IMediaModel {

    IUserModel getUser();

    String getMediaId();

    LPConstants.MediaSourceType getMediaSourceType();

    boolean isVideoOn();

    boolean isAudioOn();
}
