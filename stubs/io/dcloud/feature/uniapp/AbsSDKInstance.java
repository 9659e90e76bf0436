// Stand-in for the uni-app runtime's SDK instance (not served by any registry here): holds the
// host's Context and lets a module send a global event back to the host program.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public abstract class AbsSDKInstance {

    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Implemented by the host program: delivers an event with its parameters to the script side. */
    public abstract void fireGlobalEventCallback(String eventName, Map<String, Object> params);
}
