// Stand-in for LogUtils of the AndroidPicker library (cn.qqtheme.framework.util): debug logging.
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidPicker";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
