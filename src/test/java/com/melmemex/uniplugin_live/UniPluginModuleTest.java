/*
 * Tests UniPluginModule with Robolectric. openLiveActivity must turn its JSON fields into
 * LiveActivity intent extras, which the screen then shows and applies. updateText must show the
 * points with an animation and a sound while the screen is open, and post the number on the
 * EventBus under App.UPDATE_TEXT even after the screen is destroyed. When the module's SDK
 * instance holds the Application rather than an Activity, it must neither show a dialog nor start
 * an activity.
 */
package com.melmemex.uniplugin_live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livecore.LiveSDK;
import com.melmemex.uniplugin_live.commm.dialog.CheckDialog;
import com.melmemex.uniplugin_live.utils.eventbus.EventBus;
import com.melmemex.uniplugin_live.utils.eventbus.Subscriber;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UniPluginModuleTest {

    /**
     * Collects, in order, every String posted on the EventBus under App.UPDATE_TEXT.
     */
    public static class Receiver {
        final List<Object> got = new ArrayList<>();

        @Subscriber(tag = App.UPDATE_TEXT)
        public void on(String number) {
            got.add(number);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void openLiveActivityStartsTheScreenWithTheValues() {
        LiveScreen screen = LiveScreen.room(true);
        JSONObject json = new JSONObject();
        json.put("joinCode", "s-9");
        json.put("userName", "小明");
        json.put("number", "42");
        json.put("customDomain", "school");
        json.put("helpImage", "/data/help.png");
        json.put("liveType", 3);
        screen.module.openLiveActivity(json);
        Intent intent = shadowOf(screen.page).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s-9", intent.getStringExtra("joinCode"));
        assertEquals("小明", intent.getStringExtra("userName"));
        assertEquals("42", intent.getStringExtra("number"));
        assertEquals("school", intent.getStringExtra("customDomain"));
        assertEquals("/data/help.png", intent.getStringExtra("helpImage"));
        // liveType travels as an int extra; the -1 default would only come back if the extra were
        // absent.
        assertEquals(3, intent.getIntExtra("liveType", -1));

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        LiveScreen.idle();
        assertEquals("42", text(live.findViewById(R.id.jifenTV)));
        assertEquals("小明", text(live.findViewById(R.id.studentNameTV)));
        // customDomain is also applied to LiveSDK.customEnvironmentPrefix once the screen is set
        // up.
        assertEquals("school", LiveSDK.customEnvironmentPrefix);
    }

    @Test
    public void updateTextShowsPointsPlaysAndPostsOnTheBus() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source gets a 1000 ms media info so players can prepare and play, and each
        // player created is captured to find the one updateText starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        LiveScreen screen = LiveScreen.open();
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        JSONObject json = new JSONObject();
        json.put("number", "25");
        screen.module.updateText(json);
        LiveScreen.idle();
        assertEquals("25", text(screen.view(R.id.jifenTV)));
        assertEquals(View.VISIBLE, screen.view(R.id.donghuaFL).getVisibility());
        // The most recently created player must play raw add_fgb.
        MediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.add_fgb, shadowOf(sound).getSourceResId());
        assertTrue(sound.isPlaying());

        // After destroy getInstance is null, yet updateText still posts "30" on the bus, so the
        // receiver holds both numbers.
        screen.controller.pause().stop().destroy();
        assertNull(LiveActivity.getInstance());
        json.put("number", "30");
        screen.module.updateText(json);
        EventBus.getDefault().unregister(receiver);
        assertEquals(Arrays.asList("25", "30"), receiver.got);
    }

    @Test
    public void openCheckDialogShowsTheCheckOnlyFromAnActivity() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        UniPluginModule module = new UniPluginModule();
        Field field = UniModule.class.getDeclaredField("mUniSDKInstance");
        field.setAccessible(true);
        field.set(module, new AbsSDKInstance(app) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
            }
        });
        // With only the Application as context, neither call shows a dialog or starts an activity.
        module.openCheckDialog(new JSONObject(), data -> { });
        module.openLiveActivity(new JSONObject());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A LiveScreen's module holds the host page Activity, so the same call now shows a
        // CheckDialog.
        new LiveScreen().module.openCheckDialog(new JSONObject(), data -> { });
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
