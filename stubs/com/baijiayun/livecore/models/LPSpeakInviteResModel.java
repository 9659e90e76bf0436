// Stand-in for the live-class SDK's speak-invite answer event (the real SDK is not served by any
// registry here): a participant's answer to an invite (1 accepts, 0 refuses).
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPSpeakInviteResModel {

    private final IUserModel user;
    private final int response;

    public LPSpeakInviteResModel(IUserModel user, int response) {
        this.user = user;
        this.response = response;
    }

    public IUserModel getUser() {
        return user;
    }
}
