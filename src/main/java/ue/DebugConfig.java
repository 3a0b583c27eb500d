package ue;

import android.util.Log;

/**
 * Whether the callback handlers write their "java-callback" log lines: Android's own switch for
 * that tag ({@code adb shell setprop log.tag.java-callback DEBUG}).
 */
public final class DebugConfig {

    public static boolean isLogEnabled() {
        // Android's default level for a tag is INFO, so without the setprop nothing is logged.
        return Log.isLoggable("java-callback", Log.DEBUG);
    }
}
