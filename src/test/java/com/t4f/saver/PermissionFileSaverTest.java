/*
 * Checks the savers that store byte arrays as named files in a folder. save writes or overwrites,
 * null data deletes, and read falls back to the default given. Each test gets an empty
 * TemporaryFolder root.
 */
package com.t4f.saver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PermissionFileSaverTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * assertSame checks that this very array comes back from read, not a copy of it.
     */
    private final byte[] def = {9};

    @Test
    public void asksForThePermissionAndSavesNewNamesOverwritesAndReadsBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly, since the test shares the class's package.
        Saver saver = new PermissionFileSaver(temporaryFolder.getRoot(), activity);

        assertTrue(saver.save("a.bin", new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, saver.read("a.bin", def));
        // Writing under an existing name replaces the whole content: 1, 2, 3 becomes just 4.
        assertTrue(saver.save("a.bin", new byte[] {4}));
        assertArrayEquals(new byte[] {4}, saver.read("a.bin", def));

        // The save asks WRITE_EXTERNAL_STORAGE with request code 3333, and under Robolectric it
        // still returns true while that request is pending.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3333, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void nullDataDeletesOnlyAnExistingFile() throws Exception {
        Saver saver = new FileSaver(temporaryFolder.getRoot());
        saver.save("a.bin", new byte[] {1});

        assertTrue(saver.save("a.bin", null));
        assertFalse(new File(temporaryFolder.getRoot(), "a.bin").exists());
        // With nothing left to delete, null data gives false.
        assertFalse(saver.save("a.bin", null));
    }

    @Test
    public void anEmptyNameOrAMissingFolderSavesNothingAndReadsTheDefault() throws Exception {
        Saver saver = new FileSaver(temporaryFolder.getRoot());
        Saver missing = new FileSaver(new File(temporaryFolder.getRoot(), "missing"));

        assertFalse(saver.save("", new byte[] {1}));
        // The missing folder is not created, so nothing is saved.
        assertFalse(missing.save("a.bin", new byte[] {1}));
        assertSame(def, saver.read("", def));
        assertSame(def, missing.read("a.bin", def));
        // A name with no file behind it also gives the default.
        assertSame(def, saver.read("none.bin", def));
    }
}
