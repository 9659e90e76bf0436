// Stand-in for the live-class SDK's local recorder (the real SDK is not served by any registry
// here): it keeps what is attached, the preview and whether it publishes; publishing puts the
// current user's MainCamera stream on the stand-in RoomServer's stage.
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.wrapper.impl.LPCameraView;

public class LPRecorder {

    private final LiveRoom room;
    private boolean audioAttached;
    private boolean videoAttached;
    private boolean publishing;
    private LPCameraView preview;

    public LPRecorder(LiveRoom room) {
        this.room = room;
    }

    public void attachAudio() {
        audioAttached = true;
        updateStream();
    }

    public void detachAudio() {
        audioAttached = false;
        updateStream();
    }

    public boolean isAudioAttached() {
        return audioAttached;
    }

    public void attachVideo() {
        videoAttached = true;
        updateStream();
    }

    public void detachVideo() {
        videoAttached = false;
        updateStream();
    }

    public boolean isVideoAttached() {
        return videoAttached;
    }

    /**
     * Publishes the stream, video and audio on as attached. The room must be connected; calling
     * it again while publishing only brings the server's stream up to date.
     */
    public void publish() {
        publishing = RoomServer.get().publishLocal(room, videoAttached, audioAttached);
    }

    public void stopPublishing() {
        if (publishing) {
            publishing = false;
            RoomServer.get().unpublishLocal(room);
        }
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void setPreview(LPCameraView preview) {
        this.preview = preview;
    }

    /** The view the local camera shows in, or null. */
    public LPCameraView getPreview() {
        return preview;
    }

    private void updateStream() {
        if (publishing) {
            publishing = RoomServer.get().publishLocal(room, videoAttached, audioAttached);
        }
    }
}
