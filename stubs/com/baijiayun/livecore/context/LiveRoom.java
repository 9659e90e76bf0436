// Stand-in for the live-class SDK's room (the real SDK is not served by any registry here): one
// client of the stand-in RoomServer. It holds the subjects the server emits this client's events
// on; they emit on the thread that calls the server.
package com.baijiayun.livecore.context;

import android.content.Context;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.listener.LPRoomStatusListener;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.livecore.models.LPAwardModel;
import com.baijiayun.livecore.models.LPCloudRecordModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPRoomInfo;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSpeakInviteResModel;
import com.baijiayun.livecore.models.LPSpeakResponseModel;
import com.baijiayun.livecore.models.LPUserInModel;
import com.baijiayun.livecore.models.LPUserOutModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.MediaVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LiveRoom {

    final PublishSubject<Integer> classStart = PublishSubject.create();
    final PublishSubject<Integer> classEnd = PublishSubject.create();
    final PublishSubject<LPAnnouncementModel> announcementChange = PublishSubject.create();
    final PublishSubject<LPCloudRecordModel> cloudRecordStatus = PublishSubject.create();
    final PublishSubject<LPLoginConflictModel> loginConflict = PublishSubject.create();
    final PublishSubject<LPAwardModel> award = PublishSubject.create();
    final PublishSubject<LPMessageModel> receiveMessage = PublishSubject.create();
    final PublishSubject<IMediaModel> cloudVideo = PublishSubject.create();
    final PublishSubject<LPUserInModel> userIn = PublishSubject.create();
    final PublishSubject<LPUserOutModel> userOut = PublishSubject.create();
    final PublishSubject<IMediaModel> activeUserAdd = PublishSubject.create();
    final PublishSubject<IMediaModel> activeUserRemove = PublishSubject.create();
    final PublishSubject<IMediaModel> mediaPublish = PublishSubject.create();
    final PublishSubject<List<IMediaModel>> activeUsers = PublishSubject.create();
    final PublishSubject<IMediaModel> mediaControl = PublishSubject.create();
    final PublishSubject<LPSpeakInviteModel> speakInvite = PublishSubject.create();
    final PublishSubject<LPSpeakResponseModel> speakResponse = PublishSubject.create();
    final PublishSubject<LPSpeakInviteResModel> speakInviteRes = PublishSubject.create();

    private final Context context;
    private final LPJoinCodeEnterRoomModel enterModel;
    private final LPRoomStatusListener listener;
    private final ToolBoxVM toolBoxVM = new ToolBoxVM(award);
    private final ChatVM chatVM = new ChatVM(receiveMessage);
    private final MediaVM mediaVM = new MediaVM(cloudVideo);
    private final OnlineUserVM onlineUserVM =
            new OnlineUserVM(userIn, userOut, activeUserAdd, activeUserRemove);
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM(this, mediaPublish, activeUsers,
            mediaControl, speakInvite, speakResponse, speakInviteRes);
    private IUserModel currentUser;
    private LPRecorder recorder;
    private LPPlayer player;
    private boolean quit;

    /** Made by LiveSDK.enterRoom; the room joins the server at the end of its launch. */
    public LiveRoom(Context context, LPJoinCodeEnterRoomModel enterModel, LPRoomStatusListener listener) {
        this.context = context;
        this.enterModel = enterModel;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    LPJoinCodeEnterRoomModel getEnterModel() {
        return enterModel;
    }

    void setCurrentUser(IUserModel user) {
        currentUser = user;
    }

    /** The user the server made for this client when it joined; null before. */
    public IUserModel getCurrentUser() {
        return currentUser;
    }

    public LPRoomInfo getRoomInfo() {
        return new LPRoomInfo(RoomServer.get().getTitle());
    }

    public boolean isClassStarted() {
        return RoomServer.get().isClassStarted();
    }

    public IUserModel getPresenterUser() {
        return RoomServer.get().getPresenter();
    }

    public boolean isQuit() {
        return quit;
    }

    /**
     * Stops publishing, closes every stream the player plays, leaves the server (its media leave
     * the stage) and reports onQuitRoom. Later calls do nothing.
     */
    public void quitRoom() {
        if (quit) {
            return;
        }
        quit = true;
        if (recorder != null) {
            recorder.stopPublishing();
            recorder.detachVideo();
            recorder.detachAudio();
        }
        if (player != null) {
            for (String mediaId : new ArrayList<>(player.getPlayingMediaIds())) {
                player.playAVClose(mediaId);
            }
        }
        RoomServer.get().leave(this);
        if (listener != null) {
            listener.onQuitRoom();
        }
    }

    public synchronized LPRecorder getRecorder() {
        if (recorder == null) {
            recorder = new LPRecorder(this);
        }
        return recorder;
    }

    public synchronized LPPlayer getPlayer() {
        if (player == null) {
            player = new LPPlayer();
        }
        return player;
    }

    /** Emits the class's ordinal (1 for the room's first class) when it starts. */
    public Observable<Integer> getObservableOfClassStart() {
        return classStart;
    }

    /** Emits the ordinal of the class that ended. */
    public Observable<Integer> getObservableOfClassEnd() {
        return classEnd;
    }

    public Observable<LPAnnouncementModel> getObservableOfAnnouncementChange() {
        return announcementChange;
    }

    public Observable<LPCloudRecordModel> getObservableOfCloudRecordStatus() {
        return cloudRecordStatus;
    }

    public Observable<LPLoginConflictModel> getObservableOfLoginConflict() {
        return loginConflict;
    }

    public ToolBoxVM getToolBoxVM() {
        return toolBoxVM;
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public MediaVM getMediaVM() {
        return mediaVM;
    }

    public OnlineUserVM getOnlineUserVM() {
        return onlineUserVM;
    }

    public SpeakQueueVM getSpeakQueueVM() {
        return speakQueueVM;
    }

    /** Delivers a media-publish event; with auto play on, a Media stream's audio starts playing. */
    void deliverMediaPublish(IMediaModel media) {
        if (LiveSDK.AUTO_PLAY_SHARING_SCREEN_AND_MEDIA
                && media.getMediaSourceType() == LPConstants.MediaSourceType.Media
                && media.isAudioOn()) {
            getPlayer().playAudio(media.getMediaId());
        }
        mediaPublish.onNext(media);
    }
}
