/*
 * Uni-app module whose JS-callable methods run on the UI thread. One turns a JSON object into
 * LiveActivity extras and starts it, one shows a CheckDialog that reports back through the JS
 * callback, and one pushes a new number both to the current LiveActivity and onto the event bus.
 */
package com.melmemex.uniplugin_live;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melmemex.uniplugin_live.commm.dialog.CheckDialog;
import com.melmemex.uniplugin_live.utils.eventbus.EventBus;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class UniPluginModule extends UniModule {
    String TAG="UniPluginModule";

    @UniJSMethod(uiThread = true)
    public void openLiveActivity(JSONObject sd) {
        Log.e(TAG, "openLiveActivity--"+sd);
        // Does nothing unless the SDK instance exists and its context is an Activity.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), LiveActivity.class);
            intent.putExtra("joinCode",sd.getString("joinCode"));
            intent.putExtra("userName",sd.getString("userName"));
            intent.putExtra("number",sd.getString("number"));
            intent.putExtra("customDomain",sd.getString("customDomain"));
            intent.putExtra("helpImage",sd.getString("helpImage"));
            // fastjson getIntValue gives 0 when liveType is absent, while getString gives null for
            // absent string keys.
            intent.putExtra("liveType",sd.getIntValue("liveType"));

            LiveActivity.startLiveActivity(mUniSDKInstance.getContext(), intent,mUniSDKInstance);
        }
    }
    @UniJSMethod(uiThread = true)
    public void openCheckDialog(JSONObject sd, UniJSCallback callback) {
        Log.e(TAG, "openCheckDialog--"+sd);
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Log.e(TAG, "openCheckDialog--"+"CheckDialog");
            CheckDialog dialog= new CheckDialog(mUniSDKInstance.getContext(), R.style.CustemDialog,callback);
            dialog.show();
        }
    }

    @UniJSMethod(uiThread = true)
    public void updateText(JSONObject sd) {
        Log.e(TAG, "updateText--"+sd);
        // The live activity is updated directly when one exists, and the event-bus post below
        // happens either way under the App.UPDATE_TEXT tag.
        if(LiveActivity.getInstance()!=null)
        {
            LiveActivity.getInstance().updateText(sd.get("number").toString());
        }
        EventBus.getDefault().post(sd.get("number"), App.UPDATE_TEXT);
    }

    public static int REQUEST_CODE= 1000;
}
