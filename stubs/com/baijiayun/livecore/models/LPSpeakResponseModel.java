// Stand-in for the live-class SDK's speak-response event (the real SDK is not served by any
// registry here): the teacher's answer to a participant's speak request.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPSpeakResponseModel {

    private final IUserModel user;
    private final boolean applyAgreed;

    public LPSpeakResponseModel(IUserModel user, boolean applyAgreed) {
        this.user = user;
        this.applyAgreed = applyAgreed;
    }

    public IUserModel getUser() {
        return user;
    }

    public boolean isApplyAgreed() {
        return applyAgreed;
    }
}
