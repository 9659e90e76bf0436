// Stand-in for the uni-app runtime's script callback (not served by any registry here): the host
// hands one in with a call, and the module invokes it with its result.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
