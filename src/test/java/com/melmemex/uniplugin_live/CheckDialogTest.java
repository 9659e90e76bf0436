/*
 * Robolectric tests of the device-check dialog opened through the module's openCheckDialog, with
 * each callback result collected in results. Helpers look up views in the opened dialog, click and
 * then idle the main looper, and poll a condition with real sleeps for work done off the main
 * thread. The tests cover the full check ending in success, a camera that fails to open, the close
 * button, and skipping straight to the materials step.
 */
package com.melmemex.uniplugin_live;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmemex.uniplugin_live.commm.dialog.CheckDialog;
import com.melmemex.uniplugin_live.commm.view.CameraPreview;
import com.melmemex.uniplugin_live.utils.AudioRecorder;
import com.qysj.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.qysj.qysjui.qysjprogressbar.QYSJProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CheckDialogTest {
    private final List<Object> results = new ArrayList<>();
    private CheckDialog dialog;

    private void open() {
        // Taking the latest dialog right after the call requires openCheckDialog to show the
        // dialog synchronously.
        new LiveScreen().module.openCheckDialog(new JSONObject(), results::add);
        dialog = (CheckDialog) ShadowDialog.getLatestDialog();
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        view(id).performClick();
        LiveScreen.idle();
    }

    /**
     * Polls up to 100 times at 50 ms intervals (about 5 s), idling the main looper between checks
     * so results posted there can run; it fails if the condition is still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            LiveScreen.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void walksTheWholeCheckToCheckOk() throws InterruptedException {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front camera with id 0, so the camera step has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        open();
        click(R.id.jian1But1TV);
        assertTrue(shown(R.id.jian2LL));
        assertEquals(Build.BRAND + " : " + Build.MODEL, text(view(R.id.banbenTV)));
        assertTrue(text(view(R.id.neicunTV)).endsWith("GB"));

        // Each permission is granted just before the step that asks for it.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        click(R.id.jian2ButTV);
        await(() -> shown(R.id.jian3LL));
        FrameLayout camera = (FrameLayout) view(R.id.cameraFL);
        assertTrue(camera.getChildAt(0) instanceof CameraPreview);
        // The preview frame's width is three quarters of its height; for example, a height of 400
        // gives a width of 300.
        assertEquals(camera.getLayoutParams().height * 3 / 4, camera.getLayoutParams().width);

        shadowOf(app).grantPermissions(RECORD_AUDIO);
        click(R.id.jian3But2TV);
        await(() -> shown(R.id.jian4LL));
        // A progress of at least 1 shows that microphone levels are being read into the bar.
        await(() -> ((QYSJProgressBar) view(R.id.QYSJProgressBar)).getProgress() >= 1);

        click(R.id.jian4But2TV);
        assertTrue(shown(R.id.jian5LL));
        click(R.id.jian5But2TV);
        assertTrue(shown(R.id.jian6LL));
        await(() -> shown(R.id.jian7LL));
        click(R.id.jian7ButTV);
        assertFalse(shown(R.id.checkLL));
        assertTrue(shown(R.id.cailiaoFL));

        click(R.id.cailiaoRightAIV);
        assertTrue(shown(R.id.donghuaFL));
        // Waits a little over three seconds of wall time before polling for the final result.
        Thread.sleep(3100);
        await(() -> !results.isEmpty());
        JSONObject result = (JSONObject) results.get(0);
        assertEquals("200", result.getString("code"));
        assertEquals("check ok", result.getString("message"));
        assertFalse(dialog.isShowing());
    }

    /**
     * Shadow that makes every Camera.open throw, as when the camera is busy.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void busyCameraLeadsOnToTheMicAndBackClosesTheCheck() throws InterruptedException {
        open();
        click(R.id.jian1But1TV);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO,
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        click(R.id.jian2ButTV);
        await(() -> shown(R.id.jian3LL));
        // A failed open adds no preview, and the flow still reaches the mic step with no
        // permission log entries.
        assertEquals(0, ((FrameLayout) view(R.id.cameraFL)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AndPermission").isEmpty());
        click(R.id.jian3But2TV);
        await(() -> shown(R.id.jian4LL));
        // Recording is running on the mic step; pressing back must stop it and report close.
        assertNotNull(AudioRecorder.getInstance().mRecorder);
        dialog.onBackPressed();
        LiveScreen.idle();
        assertFalse(dialog.isShowing());
        assertNull(AudioRecorder.getInstance().mRecorder);
        assertEquals("close", ((JSONObject) results.get(0)).getString("message"));
    }

    @Test
    public void closeReportsClose() {
        open();
        click(R.id.closeAIV);
        JSONObject result = (JSONObject) results.get(0);
        assertEquals("400", result.getString("code"));
        assertEquals("close", result.getString("message"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void skipGoesToMaterialsWhoseFailureHelpClosesTheCheck() {
        open();
        click(R.id.jian1But2TV);
        assertFalse(shown(R.id.checkLL));
        assertTrue(shown(R.id.cailiaoFL));
        click(R.id.cailiaoLeftAIV);
        QYSJDialog help = (QYSJDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog offers only a single confirm button.
        assertEquals(View.GONE, help.getLeftButton().getVisibility());
        assertEquals("确认", help.getRightButton().getText().toString());
        help.getRightButton().performClick();
        assertFalse(help.isShowing());
        assertFalse(dialog.isShowing());
    }
}
