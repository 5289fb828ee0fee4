/*
 * Checks that ActivityLifecycle tells listeners kept under keys when the app goes to the
 * background and comes back. JUnit builds new fields for each test, so each one gets a fresh
 * MainPlayerActivity already set up to resumed, and a fresh lifecycle made after that start.
 */
package com.t4f.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.minelor.framework.activity.MainPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

    private final ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class).setup();
    private final Activity activity = controller.get();
    private final ActivityLifecycle lifecycle = new ActivityLifecycle(activity);

    /** Hears whether the app is in the foreground; null where another activity is named. */
    private class Heard implements OnForegroundChange {
        final List<Boolean> changes = new ArrayList<>();

        @Override
        public void OnForegroundChanged(boolean isForeground, Activity changed) {
            // Records null for any other activity, so a wrong activity shows up in the compared
            // list.
            changes.add(changed == activity ? isForeground : null);
        }
    }

    @Test
    public void aListenerHearsTheAppGoToTheBackgroundAndComeBack() {
        Heard heard = new Heard();
        // Putting a listener alone returns that listener.
        assertSame(heard, lifecycle.put(heard));

        controller.pause().stop();
        controller.restart().resume();

        // false comes on the stop and true on the restart, though the activity's first start came
        // before the lifecycle existed.
        assertEquals(List.of(false, true), heard.changes);
        assertSame(activity, lifecycle.getCurrentActivity());
    }

    @Test
    public void aKeyThatIsItselfAnOnForegroundChangeIsTheOneTold() {
        Heard key = new Heard();
        Heard value = new Heard();
        // When the key is itself an OnForegroundChange, the key is told and the value never is.
        lifecycle.put(key, value);

        controller.pause().stop();

        assertEquals(List.of(false), key.changes);
        assertEquals(List.of(), value.changes);
    }

    @Test
    public void afterTheLastRemoveTheCallbacksAreUnregistered() {
        Heard heard = new Heard();
        lifecycle.put("game", heard);
        // remove returns the value kept under the key. Once the last one is gone, no change is
        // heard and getCurrentActivity gives null.
        assertSame(heard, lifecycle.remove("game"));

        controller.pause().stop().restart().resume();

        assertEquals(List.of(), heard.changes);
        assertNull(lifecycle.getCurrentActivity());
    }
}
