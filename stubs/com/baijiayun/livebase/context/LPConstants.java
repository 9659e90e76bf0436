// Stand-in for the live-class SDK's constants (the real SDK is not served by any registry here):
// only the enums and values the plug-in's code uses.
package com.baijiayun.livebase.context;

public final class LPConstants {

    private LPConstants() {
    }

    /** Role of a participant; the int is the role's code. */
    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPUserType from(int type) {
            for (LPUserType userType : values()) {
                if (userType.type == type) {
                    return userType;
                }
            }
            throw new IllegalArgumentException("unknown user type " + type);
        }
    }

    public enum LPVideoViewType {
        SURFACE_VIEW
    }

    public enum LPAspectRatio {
        Fill
    }

    /** Where a published stream comes from: the user's camera, or a media file the user plays. */
    public enum MediaSourceType {
        MainCamera, Media
    }

    /** Whiteboard tool; Doodle is the tool a whiteboard starts with. */
    public enum ShapeType {
        Doodle, Text
    }

    /** Kind of device that took over the account in a login conflict. */
    public enum LPEndType {
        PC_Client(0), PC_Browser(1), iOS(2), Android(3), Mac_Client(4), Mobile_Browser(5);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
