// Stand-in for the live-class SDK's user model (the real SDK is not served by any registry here):
// a participant of the room.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

public interface IUserModel {

    LPConstants.LPUserType getType();

    String getName();

    String getUserId();

    /** The participant's number; for a user who entered with a join code, that code. */
    String getNumber();
}
