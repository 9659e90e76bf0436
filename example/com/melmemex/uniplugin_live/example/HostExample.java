/*
 * Drives the plug-in module from Robolectric the way a uni-app host would. page builds a plain
 * AppCompatActivity as the host page and wraps it in an SDK instance that prints global events. It
 * injects that instance into a fresh UniPluginModule by reflection, then invokes each @UniJSMethod
 * named in -Dcalls in order. After each call it builds any started LiveActivity into the shared
 * field shown, and report idles the main looper and prints the live screen's texts and the top
 * dialog. launcher resolves the launcher activity through the package manager, types the -Dlogin
 * values, clicks login and reports the screen it starts.
 */
package com.melmemex.uniplugin_live.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmemex.uniplugin_live.LiveActivity;
import com.melmemex.uniplugin_live.R;
import com.melmemex.uniplugin_live.UniPluginModule;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The uni-app host's part, played under Robolectric (run only when named, see README.md).
 * page: a host page with its SDK instance creates UniPluginModule and calls each method given in
 * -Dcalls ("method {json}", several joined by " ; ") as a page's script would, then prints what the
 * page gets back (callback data, global events) and what the plug-in shows.
 * launcher: opens the login screen as the launcher does, fills in -Dlogin (json: customDomain,
 * joinCode, userName) when given, presses login and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Last screen built from a started intent, read by report; in page it carries over between
     * calls, so a call that starts nothing still reports the earlier live screen.
     */
    private Activity shown;

    @Test
    public void page() throws Exception {
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Overrides only the global event hook, so events the module fires at the page appear on
        // standard output.
        AbsSDKInstance instance = new AbsSDKInstance(page) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                System.out.println("global event " + eventName + " " + JSON.toJSONString(params));
            }
        };
        UniPluginModule module = new UniPluginModule();
        // No host framework attaches the SDK instance, so the field is set by reflection; it is
        // looked up on UniModule, where getDeclaredField finds it.
        Field field = UniModule.class.getDeclaredField("mUniSDKInstance");
        field.setAccessible(true);
        field.set(module, instance);
        // Prints one line per callback invocation, so a method that calls back several times shows
        // several lines.
        UniJSCallback callback = data -> System.out.println("callback " + data);
        // Entries are separated by " ; ". For example "a {\"x\":1} ; b" gives "a {\"x\":1}" and
        // "b". With the property unset the split yields a single empty string, which is skipped.
        for (String call : System.getProperty("calls", "").split(" ; ")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            // The name is the text before the first space and the rest is the JSON argument; for
            // "b", which has no space, the argument is an empty object.
            int space = call.indexOf(' ');
            String name = space < 0 ? call : call.substring(0, space);
            JSONObject json = JSON.parseObject(space < 0 ? "{}" : call.substring(space + 1));
            Method method = jsMethod(name);
            System.out.println("call " + name + " " + json);
            // Two-parameter methods receive the JSON and the printing callback, and any other
            // method receives only the JSON.
            method.invoke(module, method.getParameterCount() == 2 ? new Object[]{json, callback} : new Object[]{json});
            // Drains every intent the page started during this call. Only intents naming
            // LiveActivity are built, and if several are started the last one becomes shown.
            for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(LiveActivity.class.getName())) {
                    shown = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
                }
            }
            report();
        }
    }

    @Test
    public void launcher() {
        // Queries MAIN/LAUNCHER activities in the plug-in's package and takes the first match as
        // the login screen; get(0) throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.melmemex.uniplugin_live");
        Intent launch = new Intent(main).setClassName("com.melmemex.uniplugin_live",
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(main, 0).get(0).activityInfo.name);
        Activity login = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Without -Dlogin the object is empty, so every getString returns null and type leaves
        // each field as inflated.
        JSONObject values = JSON.parseObject(System.getProperty("login", "{}"));
        type(login, R.id.custom_domain_et, values.getString("customDomain"));
        type(login, R.id.join_code_et, values.getString("joinCode"));
        // The userName value goes into the pw_join_code_et field.
        type(login, R.id.pw_join_code_et, values.getString("userName"));
        System.out.println("login screen: " + login.getClass().getSimpleName());
        login.findViewById(R.id.login_btn).performClick();
        // Only the first intent started by the click is built. If nothing starts, shown stays null
        // and report prints only a showing dialog.
        Intent started = shadowOf(login).getNextStartedActivity();
        if (started != null) {
            shown = Robolectric.buildActivity(activityClass(started), started).setup().get();
        }
        report();
    }

    private static Method jsMethod(String name) {
        for (Method method : UniPluginModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null value skips the field rather than clearing it.
     */
    private static void type(Activity activity, int id, String text) {
        if (text != null) {
            ((EditText) activity.findViewById(id)).setText(text);
        }
    }

    /** Lets the main looper run, then prints the open screen's texts and the dialog on top. */
    private void report() {
        // Runs pending main-thread work first, so posted UI updates and dialogs exist before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (shown instanceof LiveActivity) {
            System.out.println("live screen" + (shown.isFinishing() ? " (closed)" : "")
                    + ": title=" + text(R.id.courseTitleTV) + " user=" + text(R.id.studentNameTV)
                    + " points=" + text(R.id.jifenTV));
        }
        // Only the most recent dialog is checked, and only while it is showing. Its message comes
        // from the platform message id, so the text is left out when the layout has no such view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog " + dialog.getClass().getSimpleName()
                    + (message != null ? ": " + message.getText() : ""));
        }
    }

    /**
     * Returns an empty string when the id is absent or the view is not a TextView.
     */
    private String text(int id) {
        View view = shown.findViewById(id);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
    }
}
