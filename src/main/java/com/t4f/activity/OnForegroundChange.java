/*
 * Listener told when the app enters the foreground or the background.
 */
package com.t4f.activity;

import android.app.Activity;

public interface OnForegroundChange extends Listener {

    void OnForegroundChanged(boolean isForeground, Activity activity);
}
