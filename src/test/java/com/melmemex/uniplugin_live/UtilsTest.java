/*
 * Checks under Robolectric three things: that EventBus delivers by tag and parameter type on the
 * main looper, that Utils.getCloselyPreSize prefers an exact size and then the nearest aspect
 * ratio, and how Utils.convertTypeToString names device-type codes.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.*;

import android.hardware.Camera;
import android.os.Looper;

import com.melmemex.uniplugin_live.utils.Utils;
import com.melmemex.uniplugin_live.utils.eventbus.EventBus;
import com.melmemex.uniplugin_live.utils.eventbus.Subscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    public static class Sub {
        final List<String> got = new ArrayList<>();

        @Subscriber(tag = "a")
        public void onText(String s) {
            // The suffix shows which looper delivered the event.
            got.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }

        @Subscriber(tag = "b")
        public void onNumber(Number n) {
            got.add("n" + n);
        }
    }

    @Test
    public void eventBusDeliversByTagAndTypeOnTheMainThread() throws InterruptedException {
        EventBus bus = new EventBus();
        Sub sub = new Sub();
        bus.register(sub);
        // A second register must not double delivery, so "x@main" appears once.
        bus.register(sub);
        bus.post("x", "a");
        // The type must match as well as the tag: 5 on "a" and "y" on "b" are dropped, and "c" has
        // no subscriber.
        bus.post(5, "a");
        bus.post("y", "b");
        bus.post(7, "b");
        bus.post("z", "c");
        assertEquals(Arrays.asList("x@main", "n7"), sub.got);

        Thread poster = new Thread(() -> bus.post("w", "a"));
        poster.start();
        poster.join();
        // A post from a background thread is not delivered at once; it arrives on the main looper
        // only after LiveScreen.idle().
        assertEquals(2, sub.got.size());
        LiveScreen.idle();
        assertEquals("w@main", sub.got.get(2));

        bus.unregister(sub);
        bus.post("v", "a");
        assertEquals(3, sub.got.size());
    }

    @Test
    public void closelyPreSizePrefersExactThenClosestRatio() {
        Camera camera = Camera.open();
        Camera.Size vga = camera.new Size(640, 480);
        Camera.Size hd = camera.new Size(1280, 720);
        Camera.Size square = camera.new Size(1000, 1000);
        List<Camera.Size> sizes = Arrays.asList(vga, square, hd);
        assertSame(hd, Utils.getCloselyPreSize(false, 1280, 720, sizes));
        assertSame(hd, Utils.getCloselyPreSize(true, 720, 1280, sizes));
        // With no exact match, 1000/760 is about 1.316, nearest vga's 1.333 (square is 1.0, hd is
        // 1.778).
        assertSame(vga, Utils.getCloselyPreSize(false, 1000, 760, sizes));
        // 720/1280 is 0.5625, nearest square's 1.0.
        assertSame(square, Utils.getCloselyPreSize(false, 720, 1280, sizes));
        // With the flag true, the expected pick follows 1000/560, about 1.786, which is nearest
        // hd's 1.778.
        assertSame(hd, Utils.getCloselyPreSize(true, 560, 1000, sizes));
        assertNull(Utils.getCloselyPreSize(false, 1280, 720, Collections.emptyList()));
        camera.release();
    }

    @Test
    public void convertTypeToStringNamesKnownTypesAndOthers() {
        String[] names = {"电脑客户端", "电脑网页", "iOS", "Android", "Mac客户端", "手机网页", "其他设备", "其他设备"};
        int[] types = {0, 1, 2, 3, 4, 5, 6, -1};
        for (int i = 0; i < types.length; i++) {
            // Codes 0 to 5 each get their own name, while 6 and -1 share one fallback.
            assertEquals(names[i], Utils.convertTypeToString(types[i]));
        }
    }
}
