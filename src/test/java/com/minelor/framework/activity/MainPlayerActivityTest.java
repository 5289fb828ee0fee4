/*
 * Checks what MainPlayerActivity does while starting. It writes the version code 2 to
 * T4FFrameworkPrefs. It deletes the il2cpp folder under external files when no version was saved,
 * and keeps it when a higher one (3) was. It hands itself and its application to UnityPlayer. It
 * also becomes the thread's uncaught-exception handler, passing other throwables on to the handler
 * it replaced. Each test builds the activity through setup, so the whole start runs before
 * anything is asserted.
 */
package com.minelor.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.t4f.unity.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File il2cppWithFile() throws Exception {
        // The data folder inside makes il2cpp non-empty, so its absence afterwards shows the
        // delete reached the contents too. mkdirs returns false if the folder already existed,
        // which the assert turns into a failure.
        File il2cpp = new File(app.getExternalFilesDir(null), "il2cpp");
        assertTrue(new File(il2cpp, "data").mkdirs());
        return il2cpp;
    }

    @Test
    public void firstRunSavesVersionCodeClearsIl2cppAndBringsUpUnity() throws Exception {
        File il2cpp = il2cppWithFile();

        MainPlayerActivity activity = Robolectric.buildActivity(MainPlayerActivity.class).setup().get();

        // The default -1 makes a missing entry fail rather than match.
        assertEquals(2, app.getSharedPreferences("T4FFrameworkPrefs", Context.MODE_PRIVATE).getInt("version_code", -1));
        assertFalse(il2cpp.exists());
        assertSame(activity, UnityPlayer.getCurrentActivity());
        assertSame(activity.getApplication(), UnityPlayer.getApplication());
    }

    @Test
    public void aNewerSavedVersionKeepsIl2cpp() throws Exception {
        // commit writes before the activity is built, so its start sees 3, which is higher than
        // its own 2.
        app.getSharedPreferences("T4FFrameworkPrefs", Context.MODE_PRIVATE).edit().putInt("version_code", 3).commit();
        File il2cpp = il2cppWithFile();

        Robolectric.buildActivity(MainPlayerActivity.class).setup();

        assertTrue(new File(il2cpp, "data").exists());
    }

    @Test
    public void aThrowableOtherThanUnsatisfiedLinkErrorReachesThePreviousHandler() {
        Thread thread = Thread.currentThread();
        // Kept so the finally block can put it back; otherwise the activity, installed as this
        // thread's handler, would carry over into other tests.
        Thread.UncaughtExceptionHandler original = thread.getUncaughtExceptionHandler();
        List<Throwable> caught = new ArrayList<>();
        // Installed before the activity is built, so this lambda is the previous handler the
        // activity forwards to.
        thread.setUncaughtExceptionHandler((t, e) -> caught.add(e));
        try {
            MainPlayerActivity activity = Robolectric.buildActivity(MainPlayerActivity.class).setup().get();
            RuntimeException crash = new RuntimeException("crash");
            // Calls the handler the activity installed, which must pass a RuntimeException on to
            // the lambda.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);
            assertSame(activity, thread.getUncaughtExceptionHandler());
            assertEquals(List.of(crash), caught);
        } finally {
            thread.setUncaughtExceptionHandler(original);
        }
    }
}
