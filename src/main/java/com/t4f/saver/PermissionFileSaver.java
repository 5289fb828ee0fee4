/*
 * Makes each save first check WRITE_EXTERNAL_STORAGE on the held activity and request it when it
 * is not granted, then writes through FileSaver either way.
 */
package com.t4f.saver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.M)
class PermissionFileSaver extends FileSaver {

    /**
     * A weak reference lets the activity be collected; after that getActivity returns null and the
     * permission check is skipped.
     */
    private WeakReference<Activity> mActivity;
    private boolean mEnablePermissionCheck = true;

    public PermissionFileSaver(File folder, Activity activity) {
        super(folder);
        mActivity = activity != null ? new WeakReference<>(activity) : null;
    }

    @Override
    public boolean save(String name, byte[] data) throws IOException {
        if (mEnablePermissionCheck) {
            final Activity activity = getActivity();
            if (activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // requestPermissions returns without waiting for the user, so super.save below
                // runs before any answer arrives.
                activity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 3333);
            }
        }
        return super.save(name, data);
    }

    private Activity getActivity() {
        return mActivity != null ? mActivity.get() : null;
    }
}
