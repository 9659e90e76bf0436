// Stand-in for the live-class SDK's room status listener (the real SDK is not served by any
// registry here): the launch and living callbacks of LiveSDK.enterRoom.
package com.baijiayun.livecore.listener;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

public interface LPRoomStatusListener {

    void onQuitRoom();

    void onLaunchError(LPError error);

    void onLaunchSteps(int step, int totalSteps);

    void onLaunchSuccess(LiveRoom liveRoom);

    void onLivingError(LPError error);
}
