/*
 * Drives room events from the shared RoomServer against an opened live screen and checks the
 * resulting layout and media state. The teacher's chat text picks one of three layouts: the board,
 * the single teacher video, or the gallery grid in shipinLL. Stage changes rebuild that grid and
 * show or hide jushouAIV, server media control switches the own camera and mic, and awards for
 * this user reach the host as global events. Class end, announcements and login conflicts each
 * show a dialog.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.melmemex.uniplugin_live.utils.UserLiveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomEventsTest {

    private LiveScreen s;
    /**
     * Counter for enter(): each new student is named 学生 plus seq + 10 and numbered n plus seq, so
     * the first is 学生11 with number n1, keeping names distinct within a test.
     */
    private int seq;

    @Before
    public void open() {
        s = LiveScreen.open();
    }

    @Test
    public void teacherChatSwitchesTheLayout() {
        // "画板" from the teacher shows PPTFL and the small teacher video while hiding the gallery
        // and the large teacher video.
        say(s.teacher, "画板");
        vis(View.VISIBLE, R.id.PPTFL, R.id.teacherUserLPVVV);
        vis(View.GONE, R.id.shipinLL, R.id.teacherLPVVV);
        say(s.teacher, "听课");
        vis(View.VISIBLE, R.id.teacherLPVVV);
        vis(View.GONE, R.id.PPTFL, R.id.shipinLL, R.id.teacherUserLPVVV);
        // In the "听课" layout the player must be playing the teacher's media into the large teacher
        // view.
        assertEquals(s.teacher.getUserId(), s.room().getPlayer().getPlayingMediaId(s.view(R.id.teacherLPVVV)));
        say(s.teacher, "画廊");
        vis(View.VISIBLE, R.id.shipinLL);
        vis(View.GONE, R.id.PPTFL, R.id.teacherLPVVV);
        // With no other student on stage, the own camera preview sits directly as shipinLL's first
        // child.
        assertSame(s.room().getRecorder().getPreview(), ((ViewGroup) s.view(R.id.shipinLL)).getChildAt(0));
    }

    @Test
    public void stageChangesRebuildTheGalleryAndTheHandButton() {
        IUserModel a = s.server.userEnter("学生2", LPConstants.LPUserType.Student, "s-2");
        s.server.publishMedia(a, LPConstants.MediaSourceType.MainCamera, true, true);
        LiveScreen.idle();
        // One remote student plus the own camera make one row of two: the student's tile first,
        // the own preview second.
        rows(2);
        ViewGroup row = (ViewGroup) ((ViewGroup) s.view(R.id.shipinLL)).getChildAt(0);
        UserLiveView tile = (UserLiveView) row.getChildAt(0);
        assertEquals("学生2", ((TextView) tile.findViewById(R.id.userLiveNameTV)).getText().toString());
        assertEquals(a.getUserId(), s.room().getPlayer().getPlayingMediaId(tile.getLpVideoView()));
        assertSame(s.room().getRecorder().getPreview(), row.getChildAt(1));
        // Taking this user off stage must stop publishing and show jushouAIV; putting it back on
        // stage reverses both.
        s.server.takeOffStage(me());
        LiveScreen.idle();
        assertFalse(s.room().getRecorder().isPublishing());
        assertEquals(View.VISIBLE, s.view(R.id.jushouAIV).getVisibility());
        s.server.putOnStage(s.room().getCurrentUser(), true, true);
        LiveScreen.idle();
        assertTrue(s.room().getRecorder().isPublishing());
        assertEquals(View.GONE, s.view(R.id.jushouAIV).getVisibility());
    }

    @Test
    public void teacherTurnsTheOwnCameraAndMicOffAndOn() {
        LPRecorder r = s.room().getRecorder();
        // controlMedia switches this user's video and audio together, and the mic icon follows the
        // audio state.
        control(true);
        assertEquals(R.mipmap.live_luyin, icon());
        control(false);
        assertFalse(r.isVideoAttached());
        assertFalse(r.isAudioAttached());
        assertEquals(R.mipmap.live_luyin_no, icon());
        control(true);
        assertTrue(r.isVideoAttached() && r.isAudioAttached() && r.isPublishing());
        assertEquals(R.mipmap.live_luyin, icon());
    }

    @Test
    public void awardToThisUserReachesTheHostOnly() {
        // An award for another number sends nothing to the host; one for this user's number fires
        // exactly one event, "myAndroidEvent", a space, then the JSON params.
        s.server.award("s-9", "flower");
        LiveScreen.idle();
        assertTrue(s.hostEvents.isEmpty());
        s.server.award(s.room().getCurrentUser().getNumber(), "flower");
        LiveScreen.idle();
        assertEquals(1, s.hostEvents.size());
        String event = s.hostEvents.get(0);
        assertTrue(event.startsWith("myAndroidEvent "));
        // substring(15) skips the 14 characters of "myAndroidEvent" and the following space.
        JSONObject json = JSON.parseObject(event.substring(15));
        assertEquals("flower", json.getString("type"));
        // A single award is reported with num as the string "1".
        assertEquals("1", json.getString("num"));
    }

    @Test
    public void classEndWaitsInADialogUntilTheNextStartOrLeaving() {
        // Ending the class toasts and shows a waiting ProgressDialog; a new start dismisses it and
        // keeps the screen open, while its negative button on a second end closes the screen.
        s.server.endClass();
        LiveScreen.idle();
        assertEquals("下课啦！！", ShadowToast.getTextOfLatestToast());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
        s.server.startClass();
        LiveScreen.idle();
        assertEquals("上课啦！！", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
        assertFalse(s.activity.isFinishing());
        s.server.endClass();
        LiveScreen.idle();
        press(((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE), "结束等待，退出直播间");
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void announcementAndLoginConflictDialogs() {
        // The announcement text, the second argument, becomes the message of the dialog.
        s.server.changeAnnouncement("", "明天考试");
        LiveScreen.idle();
        assertEquals("明天考试", message());
        // A login conflict names the other end type in the message and closes the screen only
        // after the positive button is pressed.
        s.server.loginConflict(LPConstants.LPEndType.Android);
        LiveScreen.idle();
        assertEquals("您的账号在Android上登陆", message());
        assertFalse(s.activity.isFinishing());
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), "确认");
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void speakInviteIsAnsweredAndAnAgreedRequestPublishes() {
        s.server.inviteToSpeak(me());
        LiveScreen.idle();
        // The invitation is answered without any click: the server records 0 as this user's
        // answer.
        assertEquals(Integer.valueOf(0), s.server.getSpeakInviteAnswer(me()));
        s.server.takeOffStage(me());
        LiveScreen.idle();
        s.view(R.id.jushouAIV).performClick();
        // The click above queued a speak request for agreeSpeakApply to accept; once it is
        // accepted, the own camera publishes and jushouAIV hides.
        assertTrue(s.server.agreeSpeakApply(me()));
        LiveScreen.idle();
        assertTrue(s.room().getRecorder().isPublishing());
        assertEquals(View.GONE, s.view(R.id.jushouAIV).getVisibility());
    }

    @Test
    public void galleryGridFitsTheRemoteStudentsPlusTheOwnCamera() {
        // Tile counts including the own camera map to grids: 2 gives (2), 3 or 4 give (2, 2), 5 to
        // 9 give (3, 3, 3), and 10 to 12 give (4, 4, 4); rows() counts row children, so 3 tiles
        // still show as two rows of two.
        enter(1);
        rows(2);
        IUserModel b = enter(1);
        rows(2, 2);
        // Both leaving the room and being taken off stage remove a tile: after b leaves 2 tiles
        // remain, and after e goes off stage 4 remain.
        s.server.userLeave(b.getUserId());
        LiveScreen.idle();
        rows(2);
        IUserModel e = enter(3);
        rows(3, 3, 3);
        s.server.takeOffStage(e.getUserId());
        LiveScreen.idle();
        rows(2, 2);
        enter(5);
        rows(3, 3, 3);
        enter(1);
        rows(4, 4, 4);
        enter(2);
        rows(4, 4, 4);
    }

    @Test
    public void layoutsWorkBeforeTheTeacherCameraIsOnStage() {
        // Replaces the screen opened in open() with a new room whose teacher is taken off stage
        // before the live screen opens.
        s = LiveScreen.room(true);
        s.server.takeOffStage(s.teacher.getUserId());
        s.open(LiveScreen.JOIN_CODE, null);
        // Without the teacher's camera on stage the screen starts in the gallery, with the small
        // teacher video showing.
        vis(View.VISIBLE, R.id.shipinLL, R.id.teacherUserLPVVV);
        say(s.teacher, "画板");
        vis(View.VISIBLE, R.id.PPTFL, R.id.teacherUserLPVVV);
        say(s.teacher, "听课");
        vis(View.VISIBLE, R.id.teacherLPVVV);
        vis(View.GONE, R.id.PPTFL);
        say(s.teacher, "画廊");
        vis(View.VISIBLE, R.id.shipinLL, R.id.teacherUserLPVVV);
        // With this user off stage and no other student, the gallery gives way to the board; a
        // single student entering brings it back as one row of one.
        s.server.takeOffStage(me());
        LiveScreen.idle();
        vis(View.VISIBLE, R.id.PPTFL);
        vis(View.GONE, R.id.shipinLL);
        enter(1);
        rows(1);
        vis(View.VISIBLE, R.id.shipinLL);
    }

    @Test
    public void chatFromANonTeacherIsIgnored() {
        // Only the teacher's chat switches layouts: after the teacher picks "听课", commands from
        // another student leave the teacher video showing.
        say(s.teacher, "听课");
        IUserModel other = s.server.userEnter("学生2", LPConstants.LPUserType.Student, "s-2");
        say(other, "画板");
        say(other, "画廊");
        vis(View.VISIBLE, R.id.teacherLPVVV);
        vis(View.GONE, R.id.PPTFL, R.id.shipinLL);
    }

    /**
     * This user's id as the server knows it, for server calls that target the current user.
     */
    private String me() {
        return s.room().getCurrentUser().getUserId();
    }

    private void say(IUserModel from, String text) {
        s.server.sendChat(from, text);
        // Server calls hand work to the main looper, so each helper drains it before the test
        // asserts.
        LiveScreen.idle();
    }

    private void control(boolean on) {
        s.server.controlMedia(me(), on, on);
        LiveScreen.idle();
    }

    /**
     * Adds count students and puts each on stage with camera and mic, draining the looper after
     * each so the grid rebuilds per arrival; returns the last one, or null when count is 0.
     */
    private IUserModel enter(int count) {
        IUserModel user = null;
        for (int i = 0; i < count; i++) {
            user = s.server.userEnter("学生" + (++seq + 10), LPConstants.LPUserType.Student, "n" + seq);
            s.server.putOnStage(user, true, true);
            LiveScreen.idle();
        }
        return user;
    }

    private void vis(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, s.view(id).getVisibility());
        }
    }

    /**
     * Asserts shipinLL has one row per entry of sizes, and that each row has that many children.
     */
    private void rows(int... sizes) {
        ViewGroup grid = s.view(R.id.shipinLL);
        assertEquals(sizes.length, grid.getChildCount());
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], ((ViewGroup) grid.getChildAt(i)).getChildCount());
        }
    }

    /**
     * Resource id that the mic button's current drawable was created from.
     */
    private int icon() {
        return shadowOf(((ImageView) s.view(R.id.studentYYAIV)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Message text of the latest dialog, read from the framework's android.R.id.message view; that
     * dialog must be showing.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Checks the button's label before clicking it, then drains the looper so the click's effects
     * are in place for the next assertion.
     */
    private static void press(android.widget.Button button, String text) {
        assertEquals(text, button.getText().toString());
        button.performClick();
        LiveScreen.idle();
    }
}
