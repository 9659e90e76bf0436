// Stand-in for the live-class SDK's award event (the real SDK is not served by any registry here):
// an award of one kind given to the participant with a number.
package com.baijiayun.livecore.models;

public class LPAwardModel {

    public Value value;

    public LPAwardModel(String to, String awardType) {
        this.value = new Value(to, awardType);
    }

    public static class Value {
        /** Number of the participant awarded. */
        public String to;
        public String awardType;

        public Value(String to, String awardType) {
            this.to = to;
            this.awardType = awardType;
        }
    }
}
