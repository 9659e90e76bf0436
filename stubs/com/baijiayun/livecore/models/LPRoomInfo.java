// Stand-in for the live-class SDK's room info (the real SDK is not served by any registry here):
// what the room tells about itself.
package com.baijiayun.livecore.models;

public class LPRoomInfo {

    public String title;

    public LPRoomInfo(String title) {
        this.title = title;
    }
}
