/*
 * Gates android.util.Log calls on a static level: debug needs a level below 3, info below 4, warn
 * below 5 and error below 6. The level starts at 0, so all output is on; disableLog raises it to
 * 4, which silences debug and info but still lets warnings and errors through.
 */
package com.cmcc.hysso.util;

import android.util.Log;

public class LogUtil {
    private static int logLevel = 0;

    private static int disabledLevel = 4;

    public static void logDebug(String msg) {
        logDebugTag("CMCC_SSO", msg);
    }

    public static void logDebugTag(String tag, String msg) {
        if (logLevel < 3) Log.d(tag, msg);
    }

    public static void logInfo(String msg) {
        logInfoTag("CMCC_SSO", msg);
    }

    public static void logInfoTag(String tag, String msg) {
        if (logLevel < 4) Log.i(tag, msg);
    }

    public static void logWarn(String msg) {
        logWarnTag("CMCC_SSO", msg);
    }

    public static void logWarnTag(String tag, String msg) {
        if (logLevel < 5) Log.w(tag, msg);
    }

    public static void logError(String msg) {
        logErrorTag("CMCC_SSO", msg);
    }

    public static void logErrorTag(String tag, String msg) {
        if (logLevel < 6) Log.e(tag, msg);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable e) {
        if (logLevel < 6) Log.e(tag, msg, e);
    }

    public static void disableLog() {
        // Logged before the level changes, and warnings pass at level 4 too, so this line is
        // always written.
        logWarn("set disableLog");
        logLevel = disabledLevel;
    }

    public static boolean isLogEnabled() {
        return logLevel != disabledLevel;
    }
}
