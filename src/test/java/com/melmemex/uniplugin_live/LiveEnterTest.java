/*
 * Checks how the live screen enters a room: the launch progress dialog, the course title, and the
 * student's own camera published into lpCameraView. It then checks the three ways entry ends
 * differently: a join code whose user gets the teacher role, a launch that fails on an empty join
 * code, and a class not yet started, which waits in a dialog until its negative button is pressed.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.wrapper.LPRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveEnterTest {

    @Test
    public void entersTheRoomAndPublishesTheOwnCamera() {
        LiveScreen screen = LiveScreen.open();
        // The first dialog shown is the launch progress; it must stand at progress 4 and already
        // be dismissed once the room is entered.
        ProgressDialog launch = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("进入直播间中", shadowOf(launch).getTitle().toString());
        assertEquals(4, launch.getProgress());
        assertFalse(launch.isShowing());
        assertEquals("数学课", ((TextView) screen.view(R.id.courseTitleTV)).getText().toString());
        LPRecorder recorder = screen.room().getRecorder();
        assertTrue(recorder.isPublishing());
        // The recorder's preview must be the same view object as lpCameraView, so the own camera
        // renders inside the layout's camera container.
        assertSame(screen.view(R.id.lpCameraView), recorder.getPreview());
        assertEquals(View.VISIBLE, screen.view(R.id.lpCameraFL).getVisibility());
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void wrongRoleFailedLaunchAndClassNotStartedCloseTheScreen() {
        LiveScreen teacher = LiveScreen.room(true);
        // assignRole makes the server give the Teacher role to this join code, which the student
        // screen answers with a toast and by finishing.
        teacher.server.assignRole(LiveScreen.JOIN_CODE, LPConstants.LPUserType.Teacher);
        teacher.open(LiveScreen.JOIN_CODE, null);
        assertEquals("账号身份不符", ShadowToast.getTextOfLatestToast());
        assertTrue(teacher.activity.isFinishing());

        // With an empty join code no room is ever made after the reset, so room() returns null and
        // the screen finishes.
        LiveScreen failed = LiveScreen.room(true).open("", null);
        assertNull(failed.room());
        assertTrue(failed.activity.isFinishing());

        LiveScreen early = LiveScreen.room(false).open(LiveScreen.JOIN_CODE, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("未上课", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With the class not started the screen stays open; it finishes only after the negative
        // button is clicked and the looper drained.
        assertFalse(early.activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LiveScreen.idle();
        assertTrue(early.activity.isFinishing());
    }
}
