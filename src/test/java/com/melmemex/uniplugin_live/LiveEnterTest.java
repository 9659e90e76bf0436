package com.melmemex.uniplugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveEnterTest {

    @Test
    public void entersTheRoomAndPublishesTheOwnCamera() {
        LiveScreen screen = LiveScreen.open();
        assertEquals("数学课", ((TextView) screen.view(R.id.courseTitleTV)).getText().toString());
        assertTrue(screen.room().getRecorder().isPublishing());
        assertEquals(View.VISIBLE, screen.view(R.id.lpCameraFL).getVisibility());
    }
}
