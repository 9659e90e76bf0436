// Stand-in for the live-class SDK's login-conflict event (the real SDK is not served by any
// registry here): the kind of device that took over the account.
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;

public class LPLoginConflictModel {

    private final LPConstants.LPEndType conflictEndType;

    public LPLoginConflictModel(LPConstants.LPEndType conflictEndType) {
        this.conflictEndType = conflictEndType;
    }

    public LPConstants.LPEndType getConflictEndType() {
        return conflictEndType;
    }
}
