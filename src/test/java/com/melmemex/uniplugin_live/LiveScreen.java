package com.melmemex.uniplugin_live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.RoomServer;
import com.baijiayun.livecore.models.imodels.IUserModel;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.common.UniModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: a host page with its SDK instance and UniPluginModule, as the uni-app runtime joins
 * them, and the live screen opened through the module in a room whose teacher camera is on stage.
 */
final class LiveScreen {
    static final String JOIN_CODE = "s-1";

    final RoomServer server = RoomServer.get();
    /** Global events the host got: "name {json}". */
    final List<String> hostEvents = new ArrayList<>();
    final Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    final UniPluginModule module = new UniPluginModule();
    IUserModel teacher;
    LiveActivity activity;
    ActivityController<LiveActivity> controller;

    LiveScreen() {
        try {
            Field field = UniModule.class.getDeclaredField("mUniSDKInstance");
            field.setAccessible(true);
            field.set(module, new AbsSDKInstance(page) {
                @Override
                public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                    hostEvents.add(eventName + " " + JSON.toJSONString(params));
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh room titled 数学课 with the teacher's camera on stage, the class started or not. */
    static LiveScreen room(boolean classStarted) {
        LiveScreen screen = new LiveScreen();
        screen.server.reset();
        screen.server.setTitle("数学课");
        screen.teacher = screen.server.userEnter("王老师", LPConstants.LPUserType.Teacher, "t-1");
        screen.server.publishMedia(screen.teacher, LPConstants.MediaSourceType.MainCamera, true, true);
        if (classStarted) {
            screen.server.startClass();
        }
        return screen;
    }

    /** room(true), then the live screen opened with JOIN_CODE and the stage announced. */
    static LiveScreen open() {
        return room(true).open(JOIN_CODE, null);
    }

    /** Opens the live screen through openLiveActivity, lets it enter the room, announces the stage. */
    LiveScreen open(String joinCode, String helpImage) {
        JSONObject json = new JSONObject();
        json.put("joinCode", joinCode);
        json.put("userName", "学生1");
        json.put("number", "10");
        json.put("customDomain", "demo");
        json.put("helpImage", helpImage);
        json.put("liveType", 0);
        module.openLiveActivity(json);
        Intent intent = shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        activity = controller.get();
        idle();
        server.announceActiveUsers();
        idle();
        return this;
    }

    LiveRoom room() {
        return server.getLastRoom();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
