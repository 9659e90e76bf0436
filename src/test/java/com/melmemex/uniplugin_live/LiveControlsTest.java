/*
 * Drives the live screen's controls with real touch events and clicks, then checks the effects on
 * the shared RoomServer and on the views. It covers the jushouAIV button, which a tap turns into a
 * speak request and a drag only moves, and the mic toggle and its icon. It also covers the help
 * dialog that cuts a tall image into strips, refresh and close, and the whiteboard text tool. Each
 * test opens its own screen through LiveScreen, which resets the server, so no test depends on
 * another's leftovers.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.ppt.PPTView;
import com.melmemex.uniplugin_live.commm.dialog.HelpDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the help PNG and deletes it when the
     * test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a single-pointer event whose down time and event time are both time, with meta state
     * 0, and dispatches it synchronously, so listeners have run before this returns.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * Down at (20, 20), move and up at (20 + dx, 20 + dy), 20 ms in all; drag(hand, 15, 5) ends at
     * (35, 25), so down and up points differ, unlike the tap the tests make by hand.
     */
    private static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(view, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy, 10);
        touch(view, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 20);
    }

    @Test
    public void handButtonTapAsksToSpeakAndDragMovesIt() {
        LiveScreen screen = LiveScreen.open();
        View hand = screen.view(R.id.jushouAIV);
        int left = hand.getLeft();
        int top = hand.getTop();
        // A 15 by 5 px drag must shift the view's left and top by exactly that much and queue no
        // speak request.
        drag(hand, 15, 5);
        assertEquals(left + 15, hand.getLeft());
        assertEquals(top + 5, hand.getTop());
        assertTrue(screen.server.getPendingSpeakRequests().isEmpty());
        // A down and an up at the same point 10 ms apart count as a tap, which queues exactly one
        // speak request holding the current user's id.
        touch(hand, MotionEvent.ACTION_DOWN, 20, 20, 0);
        touch(hand, MotionEvent.ACTION_UP, 20, 20, 10);
        assertEquals(Collections.singletonList(screen.room().getCurrentUser().getUserId()),
                screen.server.getPendingSpeakRequests());
    }

    @Test
    public void handButtonDragAlongEitherAxisEitherWaySendsNoRequest() {
        LiveScreen screen = LiveScreen.open();
        View hand = screen.view(R.id.jushouAIV);
        // Each step moves 8 px along one axis, covering left, up, right and down; none of them may
        // be taken as a tap.
        for (float[] step : new float[][]{{-8, 0}, {0, -8}, {8, 0}, {0, 8}}) {
            drag(hand, step[0], step[1]);
            assertTrue(screen.server.getPendingSpeakRequests().isEmpty());
        }
    }

    @Test
    public void micButtonTogglesTheOwnAudioAndItsIcon() {
        LiveScreen screen = LiveScreen.open();
        ImageView mic = screen.view(R.id.studentYYAIV);
        mic.performClick();
        assertTrue(screen.room().getRecorder().isAudioAttached());
        // getCreatedFromResId tells which mipmap the drawable was created from, so the icon is
        // checked by resource id rather than by pixels.
        assertEquals(R.mipmap.live_luyin, shadowOf(mic.getDrawable()).getCreatedFromResId());
        mic.performClick();
        assertFalse(screen.room().getRecorder().isAudioAttached());
        assertEquals(R.mipmap.live_luyin_no, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void helpShowsTheImageInStripsAndCloses() throws Exception {
        // A 20 by 2500 px PNG is written to disk so the dialog has to load it from a path; 2500 px
        // of height yields three strips.
        File png = folder.newFile("help.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 2500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second argument of open becomes the helpImage field that LiveScreen passes to
        // openLiveActivity.
        LiveScreen screen = LiveScreen.room(true).open(LiveScreen.JOIN_CODE, png.getPath());
        screen.view(R.id.helpLL).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertEquals(3, strips(help));
        help.findViewById(R.id.closeAIV).performClick();
        assertFalse(help.isShowing());
        // Building HelpDialog directly with the same path must give the same three strips as
        // opening it from the screen.
        HelpDialog given = new HelpDialog(screen.activity, png.getPath());
        given.show();
        assertEquals(3, strips(given));
    }

    /**
     * The strips are not there right after the dialog shows, so this polls up to 100 times at 50
     * ms, about five seconds, draining the main looper each time; it returns 0 if nothing arrived.
     */
    private static int strips(Dialog help) throws InterruptedException {
        ViewGroup strips = help.findViewById(R.id.contentImageLL);
        for (int i = 0; i < 100 && strips.getChildCount() == 0; i++) {
            Thread.sleep(50);
            LiveScreen.idle();
        }
        return strips.getChildCount();
    }

    @Test
    public void refreshToastsAndCloseLeavesTheRoom() {
        LiveScreen screen = LiveScreen.open();
        screen.view(R.id.shuaxinLL).performClick();
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        screen.view(R.id.closeLL).performClick();
        // Close only finishes the activity: the room stays connected until the controller drives
        // the activity through pause, stop and destroy.
        assertTrue(screen.activity.isFinishing());
        assertTrue(screen.server.isConnected(screen.room()));
        screen.controller.pause().stop().destroy();
        assertFalse(screen.server.isConnected(screen.room()));
    }

    @Test
    public void whiteboardTextToolEditsTextAndDoubleTapToasts() {
        LiveScreen screen = LiveScreen.open();
        PPTView board = screen.view(R.id.main_menu_ppt_view);
        // With the Text shape selected, a tap on the board must open a text editor in the
        // textEditContainer overlay.
        board.setPPTShapeType(LPConstants.ShapeType.Text);
        long t = SystemClock.uptimeMillis();
        touch(board, MotionEvent.ACTION_DOWN, 30, 40, t);
        touch(board, MotionEvent.ACTION_UP, 30, 40, t + 10);
        // Advancing the main looper's clock by 400 ms runs tasks delayed up to that long, which
        // the overlay needs before it shows its editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup overlay = screen.view(R.id.textEditContainer);
        assertEquals(1, overlay.getChildCount());
        ((EditText) screen.view(R.id.textEditET)).setText("x=1");
        screen.view(R.id.textEditConfirmTV).performClick();
        // Confirming sends the typed text to the server as a drawn text and empties the overlay
        // again.
        assertEquals(Collections.singletonList("x=1"), screen.server.getDrawnTexts());
        assertEquals(0, overlay.getChildCount());
        t = SystemClock.uptimeMillis();
        // Two taps at (300, 300), 60 ms apart and each 10 ms long, must be recognised as a double
        // tap that shows a toast.
        for (int i = 0; i < 2; i++) {
            touch(board, MotionEvent.ACTION_DOWN, 300, 300, t + 60 * i);
            touch(board, MotionEvent.ACTION_UP, 300, 300, t + 60 * i + 10);
        }
        LiveScreen.idle();
        assertEquals("双击PPT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpImageIsCutIntoStripsOfAtMost1000Px() {
        // resizeBitmapList cuts from the top into strips 1000 px high, the last taking the
        // remainder: 2500 gives 1000, 1000 and 500, all keeping the 20 px width, while 2000 gives
        // exactly two strips with no empty third.
        List<Bitmap> strips = HelpDialog.resizeBitmapList(Bitmap.createBitmap(20, 2500, Bitmap.Config.ARGB_8888));
        assertEquals(3, strips.size());
        assertEquals(1000, strips.get(0).getHeight());
        assertEquals(1000, strips.get(1).getHeight());
        assertEquals(500, strips.get(2).getHeight());
        assertEquals(20, strips.get(2).getWidth());
        assertEquals(2, HelpDialog.resizeBitmapList(Bitmap.createBitmap(20, 2000, Bitmap.Config.ARGB_8888)).size());
        // An image no taller than 1000 px comes back as the very same Bitmap object in a
        // one-element list.
        Bitmap small = Bitmap.createBitmap(20, 1000, Bitmap.Config.ARGB_8888);
        strips = HelpDialog.resizeBitmapList(small);
        assertEquals(1, strips.size());
        assertSame(small, strips.get(0));
    }
}
