// Stand-in for Yunva IM's SDK: keeps the IM app id it is started with.
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    private static String sAppId;

    public static void initApplicationOnCreate(Application app, String appId) {
        sAppId = appId;
        Log.i("YvLoginInit", "initApplicationOnCreate " + sAppId);
    }
}
