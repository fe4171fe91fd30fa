// Stand-in for the Qiyu SDK's logger: writes to logcat.
package com.qiyukf.basesdk.log;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
