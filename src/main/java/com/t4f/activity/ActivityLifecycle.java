/*
 * Keeps a keyed set of listeners and registers one lifecycle callback object with the Application
 * only while that set is non-empty. put and remove change the map under the map's own lock and
 * then call checkRegister, which unregisters and re-registers as needed. When the callback reports
 * a foreground change, each key that is an OnForegroundChange, or else its mapped value if that is
 * one, gets the flag and the activity.
 */
package com.t4f.activity;

import android.app.Activity;
import android.app.Application;

import com.t4f.unity.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityLifecycle {
    /**
     * Notification runs while holding the map's lock, so a put or remove from another thread waits
     * until every listener has been told.
     */
    private final ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        protected void onActivityBackgroundChange(boolean isForeground, Activity activity) {
            super.onActivityBackgroundChange(isForeground, activity);
            Map<Object, Listener> listeners = mListeners;
            if (listeners != null) {
                synchronized (listeners) {
                    Set<Object> set = listeners.keySet();
                    if (set != null) {
                        for (Object object : set) {
                            if (object == null) {
                                continue;
                            }
                            if (object instanceof OnForegroundChange) {
                                ((OnForegroundChange) object).OnForegroundChanged(isForeground, activity);
                            } else {
                                object = listeners.get(object);
                                if (object != null && object instanceof OnForegroundChange) {
                                    ((OnForegroundChange) object).OnForegroundChanged(isForeground, activity);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Created on the first put and set back to null when remove empties it; null means the
     * callback should not be registered.
     */
    private Map<Object, Listener> mListeners;

    private final Application mApplication;

    public ActivityLifecycle(Application application) {
        mApplication = application;
    }

    /**
     * Takes the application from Unity's current activity; a null activity leaves mApplication
     * null, so checkRegister returns false and nothing is ever registered.
     */
    public ActivityLifecycle() {
        this(UnityPlayer.getCurrentActivity());
    }

    public ActivityLifecycle(Activity activity) {
        this(activity != null ? activity.getApplication() : null);
    }

    public Object put(Listener listener) {
        return put(null, listener);
    }

    /**
     * A null key makes the listener its own key, and the key is returned for a later remove; for
     * example put(l) returns l. An existing key is overwritten. A null listener changes nothing
     * and returns the key as passed.
     */
    public Object put(Object key, Listener listener) {
        if (listener != null) {
            Map<Object, Listener> listeners = mListeners;
            if (listeners == null) {
                mListeners = listeners = new HashMap<>();
            }
            synchronized (listeners) {
                if (key == null) {
                    key = listener;
                }
                listeners.put(key, listener);
                checkRegister();
            }
        }
        return key;
    }

    public Listener remove(Object key) {
        Map<Object, Listener> listeners = key != null ? mListeners : null;
        if (listeners != null) {
            synchronized (listeners) {
                final Listener listener = listeners.remove(key);
                if (listeners.size() <= 0) {
                    mListeners = null;
                    checkRegister();
                }
                return listener;
            }
        }
        return null;
    }

    /**
     * Unregistering first keeps the callback from being registered twice, since put calls this on
     * every insert. Returns true whenever an application is held, whether or not the callback
     * ended up registered.
     */
    public boolean checkRegister() {
        final Application application = mApplication;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            final Map<Object, Listener> listeners = mListeners;
            if (listeners != null && listeners.size() > 0) {
                application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            }
            return true;
        }
        return false;
    }

    public Activity getCurrentActivity() {
        return mActivityLifecycleCallbacks.getCurrentActivity();
    }
}
