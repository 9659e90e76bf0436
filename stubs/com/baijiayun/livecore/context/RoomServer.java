// Stand-in for the live-class service behind the SDK (the real SDK is not served by any registry
// here, and this class has no counterpart in it): it keeps the room state a server would and
// emits each event to the connected LiveRoom clients, so that a test or the host example can play
// the teacher. Events are emitted on the calling thread.
package com.baijiayun.livecore.context;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.LPAnnouncementModel;
import com.baijiayun.livecore.models.LPAwardModel;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLoginConflictModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPSpeakInviteModel;
import com.baijiayun.livecore.models.LPSpeakInviteResModel;
import com.baijiayun.livecore.models.LPSpeakResponseModel;
import com.baijiayun.livecore.models.LPUserInModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.LPUserOutModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomServer {

    private static final RoomServer INSTANCE = new RoomServer();

    private final List<LiveRoom> clients = new ArrayList<>();
    private final Map<String, IUserModel> onlineUsers = new LinkedHashMap<>();
    /** The stage: streams by media id, in the order they went on it. */
    private final Map<String, IMediaModel> stage = new LinkedHashMap<>();
    private final Map<String, LPConstants.LPUserType> roleByJoinCode = new HashMap<>();
    private final List<Shape> whiteboard = new ArrayList<>();
    private final Set<String> speakRequests = new LinkedHashSet<>();
    private final Set<String> speakInvites = new LinkedHashSet<>();
    private final Map<String, Integer> speakInviteAnswers = new HashMap<>();
    private LiveRoom lastRoom;
    private String title;
    private boolean classStarted;
    private int classCount;
    private IUserModel presenter;
    private int userSeq;
    private int shapeSeq;

    private RoomServer() {
        reset();
    }

    public static RoomServer get() {
        return INSTANCE;
    }

    /** Forgets every client, user, stream, shape, request and answer; the title becomes "". */
    public synchronized void reset() {
        clients.clear();
        onlineUsers.clear();
        stage.clear();
        roleByJoinCode.clear();
        whiteboard.clear();
        speakRequests.clear();
        speakInvites.clear();
        speakInviteAnswers.clear();
        lastRoom = null;
        title = "";
        classStarted = false;
        classCount = 0;
        presenter = null;
        userSeq = 0;
        shapeSeq = 0;
    }

    // ---- reading the state ----

    /** The client that joined last, or null. */
    public synchronized LiveRoom getLastRoom() {
        return lastRoom;
    }

    public synchronized boolean isConnected(LiveRoom room) {
        return clients.contains(room);
    }

    public synchronized String getTitle() {
        return title;
    }

    public synchronized boolean isClassStarted() {
        return classStarted;
    }

    public synchronized IUserModel getPresenter() {
        return presenter;
    }

    /** A copy of the stage, in the order the streams went on it. */
    public synchronized List<IMediaModel> getActiveUserList() {
        return new ArrayList<>(stage.values());
    }

    public synchronized List<Shape> getWhiteboardShapes() {
        return new ArrayList<>(whiteboard);
    }

    /** The texts of the whiteboard's text shapes, in drawing order. */
    public synchronized List<String> getDrawnTexts() {
        List<String> texts = new ArrayList<>();
        for (Shape shape : whiteboard) {
            if (shape.type == LPConstants.ShapeType.Text) {
                texts.add(shape.text);
            }
        }
        return texts;
    }

    /** Ids of the users whose speak request waits for an answer. */
    public synchronized List<String> getPendingSpeakRequests() {
        return new ArrayList<>(speakRequests);
    }

    /** The answer the user gave to the last invite (1 accepts, 0 refuses), or null. */
    public synchronized Integer getSpeakInviteAnswer(String userId) {
        return speakInviteAnswers.get(userId);
    }

    // ---- the teacher's side ----

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    /** A client entering with this join code gets this role, whatever role it asked for. */
    public synchronized void assignRole(String joinCode, LPConstants.LPUserType type) {
        roleByJoinCode.put(joinCode, type);
    }

    /**
     * A participant without a client (the teacher, another student) enters: emits user-in. The
     * first teacher to enter becomes the presenter when there is none.
     */
    public synchronized IUserModel userEnter(String name, LPConstants.LPUserType type, String number) {
        IUserModel user = newUser(name, type, number);
        for (LiveRoom client : connected()) {
            client.userIn.onNext(new LPUserInModel(user));
        }
        return user;
    }

    /**
     * The user leaves: the user's streams leave the stage without further events, the user's
     * request and invite are dropped, and user-out is emitted. Returns false for an unknown user.
     */
    public synchronized boolean userLeave(String userId) {
        if (!dropUser(userId)) {
            return false;
        }
        for (LiveRoom client : connected()) {
            client.userOut.onNext(new LPUserOutModel(userId));
        }
        return true;
    }

    /** Emits class-start with the class's ordinal; false when the class was already started. */
    public synchronized boolean startClass() {
        if (classStarted) {
            return false;
        }
        classStarted = true;
        classCount++;
        for (LiveRoom client : connected()) {
            client.classStart.onNext(classCount);
        }
        return true;
    }

    /** Emits class-end with the class's ordinal; false when no class was started. */
    public synchronized boolean endClass() {
        if (!classStarted) {
            return false;
        }
        classStarted = false;
        for (LiveRoom client : connected()) {
            client.classEnd.onNext(classCount);
        }
        return true;
    }

    /** Emits a received chat message from the user. */
    public synchronized void sendChat(IUserModel from, String text) {
        for (LiveRoom client : connected()) {
            client.receiveMessage.onNext(new LPMessageModel(from, text));
        }
    }

    /**
     * Puts the user's stream from the source on the stage (replacing the same stream with its old
     * flags) and emits media-publish with it. The media id is the user id for MainCamera, and the
     * user id followed by "-media" for Media.
     */
    public synchronized IMediaModel publishMedia(IUserModel user, LPConstants.MediaSourceType source,
                                                 boolean videoOn, boolean audioOn) {
        IMediaModel media = new LPMediaModel(user, mediaId(user.getUserId(), source), source,
                videoOn, audioOn);
        stage.put(media.getMediaId(), media);
        for (LiveRoom client : connected()) {
            client.deliverMediaPublish(media);
        }
        return media;
    }

    /** Puts the user's MainCamera stream on the stage and emits active-user-add with it. */
    public synchronized IMediaModel putOnStage(IUserModel user, boolean videoOn, boolean audioOn) {
        IMediaModel media = new LPMediaModel(user, user.getUserId(),
                LPConstants.MediaSourceType.MainCamera, videoOn, audioOn);
        stage.put(media.getMediaId(), media);
        for (LiveRoom client : connected()) {
            client.activeUserAdd.onNext(media);
        }
        return media;
    }

    /** Takes every stream of the user off the stage, emitting active-user-remove for each. */
    public synchronized List<IMediaModel> takeOffStage(String userId) {
        List<IMediaModel> removed = removeFromStage(userId);
        for (IMediaModel media : removed) {
            for (LiveRoom client : connected()) {
                client.activeUserRemove.onNext(media);
            }
        }
        return removed;
    }

    /** Emits active-users with the whole stage. */
    public synchronized List<IMediaModel> announceActiveUsers() {
        List<IMediaModel> active = getActiveUserList();
        for (LiveRoom client : connected()) {
            client.activeUsers.onNext(new ArrayList<>(active));
        }
        return active;
    }

    /**
     * Turns the user's camera and mic on or off: the user's MainCamera stream on the stage takes
     * the flags, and media-control is emitted with that stream (a new one when it is not on the
     * stage). The user must be online.
     */
    public synchronized IMediaModel controlMedia(String userId, boolean videoOn, boolean audioOn) {
        IUserModel user = requireUser(userId);
        IMediaModel media = new LPMediaModel(user, userId, LPConstants.MediaSourceType.MainCamera,
                videoOn, audioOn);
        if (stage.containsKey(userId)) {
            stage.put(userId, media);
        }
        for (LiveRoom client : connected()) {
            client.mediaControl.onNext(media);
        }
        return media;
    }

    /** Emits an award of the type to the participant with the number. */
    public synchronized void award(String toNumber, String awardType) {
        for (LiveRoom client : connected()) {
            client.award.onNext(new LPAwardModel(toNumber, awardType));
        }
    }

    /** Emits announcement-change. */
    public synchronized void changeAnnouncement(String link, String content) {
        LPAnnouncementModel announcement = new LPAnnouncementModel(link, content);
        for (LiveRoom client : connected()) {
            client.announcementChange.onNext(announcement);
        }
    }

    /** Tells the connected clients that their account logged in on a device of this kind. */
    public synchronized void loginConflict(LPConstants.LPEndType endType) {
        for (LiveRoom client : connected()) {
            client.loginConflict.onNext(new LPLoginConflictModel(endType));
        }
    }

    /** Agrees to the user's pending speak request: see answerSpeakApply. */
    public synchronized boolean agreeSpeakApply(String userId) {
        return answerSpeakApply(userId, true);
    }

    /**
     * Answers the user's pending speak request and emits speak-response; false, and no event, when
     * the user has no pending request.
     */
    public synchronized boolean answerSpeakApply(String userId, boolean agreed) {
        if (!speakRequests.remove(userId)) {
            return false;
        }
        LPSpeakResponseModel response = new LPSpeakResponseModel(requireUser(userId), agreed);
        for (LiveRoom client : connected()) {
            client.speakResponse.onNext(response);
        }
        return true;
    }

    /**
     * Invites the user to speak: emits speak-invite to the user's own clients; the invite waits
     * for the answer (read with getSpeakInviteAnswer). False when none of them is connected.
     */
    public synchronized boolean inviteToSpeak(String userId) {
        IUserModel user = requireUser(userId);
        List<LiveRoom> targets = clientsOf(userId);
        if (targets.isEmpty()) {
            return false;
        }
        speakInvites.add(userId);
        speakInviteAnswers.remove(userId);
        for (LiveRoom client : targets) {
            client.speakInvite.onNext(new LPSpeakInviteModel(user));
        }
        return true;
    }

    // ---- called by the stand-in SDK's client objects ----

    /**
     * The client joins at the end of its launch: the server makes its user (a new user id; number
     * the join code; role the one assigned to the join code, else the one asked for) and emits
     * user-in to the other clients. False when the client was quit before.
     */
    public synchronized boolean join(LiveRoom room) {
        if (room.isQuit() || clients.contains(room)) {
            return false;
        }
        LPJoinCodeEnterRoomModel model = room.getEnterModel();
        LPConstants.LPUserType type = roleByJoinCode.containsKey(model.getJoinCode())
                ? roleByJoinCode.get(model.getJoinCode()) : model.getUserType();
        IUserModel user = newUser(model.getUserName(), type, model.getJoinCode());
        room.setCurrentUser(user);
        for (LiveRoom client : connected()) {
            client.userIn.onNext(new LPUserInModel(user));
        }
        clients.add(room);
        lastRoom = room;
        return true;
    }

    /** The client left: its user leaves (see userLeave), seen by the other clients. */
    synchronized void leave(LiveRoom room) {
        if (clients.remove(room)) {
            userLeave(room.getCurrentUser().getUserId());
        }
    }

    /**
     * The client's recorder publishes: its user's MainCamera stream is on the stage with these
     * flags, and the other clients get media-publish when the stream is new or its flags changed.
     * The publishing client gets no event. False when the client is not connected.
     */
    public synchronized boolean publishLocal(LiveRoom room, boolean videoOn, boolean audioOn) {
        if (!clients.contains(room)) {
            return false;
        }
        IUserModel user = room.getCurrentUser();
        IMediaModel old = stage.get(user.getUserId());
        IMediaModel media = new LPMediaModel(user, user.getUserId(),
                LPConstants.MediaSourceType.MainCamera, videoOn, audioOn);
        stage.put(media.getMediaId(), media);
        if (old == null || old.isVideoOn() != videoOn || old.isAudioOn() != audioOn) {
            for (LiveRoom client : clientsExcept(room)) {
                client.deliverMediaPublish(media);
            }
        }
        return true;
    }

    /** The client's recorder stops: its stream leaves the stage, with active-user-remove to others. */
    public synchronized void unpublishLocal(LiveRoom room) {
        if (!clients.contains(room)) {
            return;
        }
        IMediaModel media = stage.remove(room.getCurrentUser().getUserId());
        if (media != null) {
            for (LiveRoom client : clientsExcept(room)) {
                client.activeUserRemove.onNext(media);
            }
        }
    }

    /** The client's user asks to speak; the request waits for the teacher's answer. */
    public synchronized void requestSpeakApply(LiveRoom room) {
        if (clients.contains(room)) {
            speakRequests.add(room.getCurrentUser().getUserId());
        }
    }

    /**
     * The client's user answers the pending invite: the answer is kept and speak-invite-res goes
     * to every client. Without a pending invite nothing happens.
     */
    public synchronized void answerSpeakInvite(LiveRoom room, int response) {
        if (!clients.contains(room)) {
            return;
        }
        IUserModel user = room.getCurrentUser();
        if (!speakInvites.remove(user.getUserId())) {
            return;
        }
        speakInviteAnswers.put(user.getUserId(), response);
        for (LiveRoom client : connected()) {
            client.speakInviteRes.onNext(new LPSpeakInviteResModel(user, response));
        }
    }

    /**
     * The client's whiteboard confirms a text. A text shape whose text is before becomes after
     * (or goes when after is empty); otherwise a non-empty after is a new text shape at (x, y).
     * Returns the shape touched, or null.
     */
    public synchronized Shape drawText(LiveRoom room, String before, String after, float x, float y) {
        if (!clients.contains(room)) {
            return null;
        }
        boolean hasAfter = after != null && !after.isEmpty();
        if (before != null && !before.isEmpty()) {
            for (Iterator<Shape> it = whiteboard.iterator(); it.hasNext(); ) {
                Shape shape = it.next();
                if (shape.type == LPConstants.ShapeType.Text && before.equals(shape.text)) {
                    if (hasAfter) {
                        shape.text = after;
                    } else {
                        it.remove();
                    }
                    return shape;
                }
            }
        }
        if (!hasAfter) {
            return null;
        }
        Shape shape = new Shape("shape-" + (++shapeSeq), LPConstants.ShapeType.Text, after, x, y);
        whiteboard.add(shape);
        return shape;
    }

    // ---- helpers ----

    private IUserModel newUser(String name, LPConstants.LPUserType type, String number) {
        IUserModel user = new LPUserModel(String.valueOf(++userSeq), name, number, type);
        onlineUsers.put(user.getUserId(), user);
        if (presenter == null && type == LPConstants.LPUserType.Teacher) {
            presenter = user;
        }
        return user;
    }

    private boolean dropUser(String userId) {
        if (onlineUsers.remove(userId) == null) {
            return false;
        }
        removeFromStage(userId);
        speakRequests.remove(userId);
        speakInvites.remove(userId);
        if (presenter != null && presenter.getUserId().equals(userId)) {
            presenter = null;
        }
        return true;
    }

    private List<IMediaModel> removeFromStage(String userId) {
        List<IMediaModel> removed = new ArrayList<>();
        for (Iterator<IMediaModel> it = stage.values().iterator(); it.hasNext(); ) {
            IMediaModel media = it.next();
            if (media.getUser().getUserId().equals(userId)) {
                removed.add(media);
                it.remove();
            }
        }
        return removed;
    }

    private IUserModel requireUser(String userId) {
        IUserModel user = onlineUsers.get(userId);
        if (user == null) {
            throw new IllegalArgumentException("no online user " + userId);
        }
        return user;
    }

    private static String mediaId(String userId, LPConstants.MediaSourceType source) {
        return source == LPConstants.MediaSourceType.MainCamera ? userId : userId + "-media";
    }

    /** A copy of the connected clients, so that a subscriber may change them. */
    private List<LiveRoom> connected() {
        return new ArrayList<>(clients);
    }

    private List<LiveRoom> clientsExcept(LiveRoom except) {
        List<LiveRoom> list = connected();
        list.remove(except);
        return list;
    }

    private List<LiveRoom> clientsOf(String userId) {
        List<LiveRoom> list = new ArrayList<>();
        for (LiveRoom client : clients) {
            if (client.getCurrentUser().getUserId().equals(userId)) {
                list.add(client);
            }
        }
        return list;
    }
}
