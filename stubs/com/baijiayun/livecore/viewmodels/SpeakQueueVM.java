// Stand-in for the live-class SDK's speak-queue view model (the real SDK is not served by any
// registry here): the stage, speak requests and invites, asked of the stand-in RoomServer.
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSpeakInviteResModel;
import com.baijiayun.livecore.models.LPSpeakResponseModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SpeakQueueVM {

    private final LiveRoom room;
    private final PublishSubject<IMediaModel> mediaPublish;
    private final PublishSubject<List<IMediaModel>> activeUsers;
    private final PublishSubject<IMediaModel> mediaControl;
    private final PublishSubject<LPSpeakInviteModel> speakInvite;
    private final PublishSubject<LPSpeakResponseModel> speakResponse;
    private final PublishSubject<LPSpeakInviteResModel> speakInviteRes;

    public SpeakQueueVM(LiveRoom room, PublishSubject<IMediaModel> mediaPublish,
                        PublishSubject<List<IMediaModel>> activeUsers,
                        PublishSubject<IMediaModel> mediaControl,
                        PublishSubject<LPSpeakInviteModel> speakInvite,
                        PublishSubject<LPSpeakResponseModel> speakResponse,
                        PublishSubject<LPSpeakInviteResModel> speakInviteRes) {
        this.room = room;
        this.mediaPublish = mediaPublish;
        this.activeUsers = activeUsers;
        this.mediaControl = mediaControl;
        this.speakInvite = speakInvite;
        this.speakResponse = speakResponse;
        this.speakInviteRes = speakInviteRes;
    }

    /** Asks the teacher to let the current user speak; the request waits on the server. */
    public void requestSpeakApply() {
        RoomServer.get().requestSpeakApply(room);
    }

    /** Answers the pending speak invite: 1 accepts, 0 refuses. */
    public void sendSpeakInvite(int response) {
        RoomServer.get().answerSpeakInvite(room, response);
    }

    /** The streams on the stage now, in the order they went on it. */
    public List<IMediaModel> getActiveUserList() {
        return RoomServer.get().getActiveUserList();
    }

    public Observable<IMediaModel> getObservableOfMediaPublish() {
        return mediaPublish;
    }

    public Observable<List<IMediaModel>> getObservableOfActiveUsers() {
        return activeUsers;
    }

    public Observable<IMediaModel> getObservableOfMediaControl() {
        return mediaControl;
    }

    public Observable<LPSpeakInviteModel> getObservableOfSpeakInvite() {
        return speakInvite;
    }

    public Observable<LPSpeakResponseModel> getObservableOfSpeakResponse() {
        return speakResponse;
    }

    public Observable<LPSpeakInviteResModel> getObservableOfSpeakInviteRes() {
        return speakInviteRes;
    }
}
