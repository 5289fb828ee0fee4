package com.t4f.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the first start brings the app to the foreground, the last stop
 * sends it to the background. Remembers the activity last created, started or resumed.
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int mStartedCount;
    private Activity mCurrentActivity;

    protected void onActivityBackgroundChange(boolean isForeground, Activity activity) {
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCurrentActivity = activity;
        if (mStartedCount++ == 0) {
            onActivityBackgroundChange(true, activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * An activity started before these callbacks were registered was never counted, so the count
     * stops at zero and its stop still sends the app to the background.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedCount <= 0) {
            mStartedCount = 0;
            onActivityBackgroundChange(false, activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
