// Stand-in for the live-class SDK's entry point (the real SDK is not served by any registry here):
// entering a room launches in four steps posted on the main looper, then joins the stand-in
// RoomServer.
package com.baijiayun.livecore;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.bjyutils.log.LPLogger;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

public final class LiveSDK {

    /** Number of launch steps reported through onLaunchSteps before onLaunchSuccess. */
    public static final int LAUNCH_STEPS = 4;

    /** When true, a room plays the audio of every Media stream published to it by itself. */
    public static boolean AUTO_PLAY_SHARING_SCREEN_AND_MEDIA = true;

    public static String customEnvironmentPrefix;

    private static Application application;

    private LiveSDK() {
    }

    public static void init(Application app) {
        application = app;
        LPLogger.d("LiveSDK", "init " + app);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Returns the room at once. Then, each on its own main-looper message, reports steps 1 to
     * LAUNCH_STEPS and joins the server, ending in onLaunchSuccess; a null or empty join code ends
     * in onLaunchError instead. Nothing more is reported once the room is quit.
     */
    public static LiveRoom enterRoom(Context context, final LPJoinCodeEnterRoomModel model,
                                     final LPRoomStatusListener listener) {
        final LiveRoom room = new LiveRoom(context, model, listener);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int step;

            @Override
            public void run() {
                if (room.isQuit()) {
                    return;
                }
                String joinCode = model.getJoinCode();
                if (joinCode == null || joinCode.isEmpty()) {
                    listener.onLaunchError(new LPError(LPError.CODE_ERROR_JOIN_CODE_EMPTY,
                            "join code is empty"));
                    return;
                }
                if (step < LAUNCH_STEPS) {
                    step++;
                    LPLogger.d("LiveSDK", "launch step " + step + "/" + LAUNCH_STEPS);
                    listener.onLaunchSteps(step, LAUNCH_STEPS);
                    handler.post(this);
                } else if (RoomServer.get().join(room)) {
                    listener.onLaunchSuccess(room);
                }
            }
        });
        return room;
    }
}
