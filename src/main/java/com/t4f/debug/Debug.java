/*
 * Logs through android.util.Log under the tag "Unity" when none is given, and drops null messages.
 */
package com.t4f.debug;

import android.util.Log;

public class Debug {

    private Debug() {
    }

    public static void D(String label, String msg) {
        if (msg != null) {
            Log.d(label == null ? "Unity" : label, msg);
        }
    }

    public static void D(String msg) {
        D(null, msg);
    }

    public static boolean isDebug() {
        return true;
    }
}
