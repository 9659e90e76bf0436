// Stand-in for the live-class SDK's cloud-record status event (the real SDK is not served by any
// registry here): 0 stopped, 1 recording, 2 paused.
package com.baijiayun.livecore.models;

public class LPCloudRecordModel {

    public int status;

    public LPCloudRecordModel(int status) {
        this.status = status;
    }
}
