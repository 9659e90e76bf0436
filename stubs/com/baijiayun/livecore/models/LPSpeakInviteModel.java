// Stand-in for the live-class SDK's speak-invite event (the real SDK is not served by any registry
// here): the participant the teacher invites to speak.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPSpeakInviteModel {

    private final IUserModel user;

    public LPSpeakInviteModel(IUserModel user) {
        this.user = user;
    }

    public IUserModel getUser() {
        return user;
    }
}
