// Stand-in for the live-class SDK's chat message (the real SDK is not served by any registry here):
// who sent which text.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPMessageModel {

    private final IUserModel from;
    private final String content;

    public LPMessageModel(IUserModel from, String content) {
        this.from = from;
        this.content = content;
    }

    public IUserModel getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }
}
