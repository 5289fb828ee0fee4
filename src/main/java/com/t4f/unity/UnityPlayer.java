/*
 * Static helpers returning Unity's current activity and its Application; getApplication gives null
 * when no activity is set.
 */
package com.t4f.unity;

import android.app.Activity;
import android.app.Application;

public class UnityPlayer {

    public static Activity getCurrentActivity(){
        return com.unity3d.player.UnityPlayer.currentActivity;
    }

    public static Application getApplication () {
        Activity activity = getCurrentActivity();
        return activity != null ? activity.getApplication() : null;
    }
}
