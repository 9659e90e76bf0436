// Stand-in for the uni-app runtime's module base class (not served by any registry here): the
// host sets mUniSDKInstance on each module it creates.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    protected AbsSDKInstance mUniSDKInstance;
}
