// Stand-in for the live-class SDK's enter-room request (the real SDK is not served by any registry
// here): what a participant enters a room with.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;

public class LPJoinCodeEnterRoomModel {

    private final String joinCode;
    private final String userName;
    private final String avatar;
    private final LPConstants.LPUserType userType;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName, String avatar,
                                    LPConstants.LPUserType userType) {
        this.joinCode = joinCode;
        this.userName = userName;
        this.avatar = avatar;
        this.userType = userType;
    }

    public String getJoinCode() {
        return joinCode;
    }

    public String getUserName() {
        return userName;
    }

    public LPConstants.LPUserType getUserType() {
        return userType;
    }
}
