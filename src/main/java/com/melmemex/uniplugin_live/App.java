/*
 * Application subclass that stores itself in a static field when created, so other code can reach
 * the running application. It also holds a static live room reference and fixed values used by the
 * login screen and the event bus.
 */
package com.melmemex.uniplugin_live;

import android.annotation.SuppressLint;
import android.app.Application;

import com.baijiayun.livecore.context.LiveRoom;

@SuppressLint("StaticFieldLeak")
public class App extends Application {
    private static App instance;//实例
    public static LiveRoom liveRoom;//直播间实例

    /**
     * 获取 App 的实例
     *
     * @return 实例
     */
    public static App getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    /*******************************************
     * 用户数据-第二次开发的时候需要自己完成内容
     *******************************************/
    /**
     * 自己的服务器域名
     */
    public static final String CUSTOM_DOMAIN = "your_custom_domain";

    /**
     * 进入直播间参加码
     */
    public static final String JOIN_CODE = "your_join_code";

    /**
     * 用户名称
     */
    public static final String USER_NAME = "学生Andorid3";
    /**
     * 用户类型
     */
    public static final String USER_TYPE = "USER_TYPE";

    /**
     * 用户类型编号
     */
    public static final int USER_TYPE_I = 0;

    /**
     * 用户头像地址
     */
    public static final String USER_AVATAR = "";

    /**
     * Tag under which UniPluginModule.updateText posts the new number on the event bus.
     */
    public static final String UPDATE_TEXT = "UPDATE_TEXT";
    public static final String AWARD_EVENT = "myAndroidEvent";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
