// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: the push service is not
// reached; the stand-in keeps whether it was started and the alias this device is registered
// under (null or empty = none), which getAlias() reads.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static volatile boolean sInited;
    private static volatile String sAlias;

    private JPushInterface() {
    }

    public static void init(Context context) {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    /** Registers this device under the alias; null or "" clears it. The callback, if any, gets the result. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = (alias == null || alias.isEmpty()) ? null : alias;
        if (callback != null) callback.gotResult(0, alias, null);
    }

    public static String getAlias() {
        return sAlias;
    }
}
