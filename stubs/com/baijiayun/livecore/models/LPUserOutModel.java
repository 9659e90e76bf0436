// Stand-in for the live-class SDK's user-out event (the real SDK is not served by any registry
// here): the id of the participant who left.
package com.baijiayun.livecore.models;

public class LPUserOutModel {

    private final String userId;

    public LPUserOutModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
