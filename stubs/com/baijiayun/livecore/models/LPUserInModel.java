// Stand-in for the live-class SDK's user-in event (the real SDK is not served by any registry
// here): the participant who entered.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserInModel {

    private final IUserModel user;

    public LPUserInModel(IUserModel user) {
        this.user = user;
    }

    public IUserModel getUser() {
        return user;
    }
}
