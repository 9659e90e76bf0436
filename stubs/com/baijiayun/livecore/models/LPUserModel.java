// Stand-in for the live-class SDK's user (the real SDK is not served by any registry here): the
// plain user the stand-in server creates.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

public class LPUserModel implements IUserModel {

    private final String userId;
    private final String name;
    private final String number;
    private final LPConstants.LPUserType type;

    public LPUserModel(String userId, String name, String number, LPConstants.LPUserType type) {
        this.userId = userId;
        this.name = name;
        this.number = number;
        this.type = type;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "LPUserModel{userId=" + userId + ", name=" + name + ", number=" + number
                + ", type=" + type + "}";
    }
}
