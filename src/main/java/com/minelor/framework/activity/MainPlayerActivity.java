package com.minelor.framework.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;

import java.io.File;

public class MainPlayerActivity extends MessagingUnityPlayerActivity implements Thread.UncaughtExceptionHandler {

    //The thread's previous exception handler, used for exceptions this one doesn't handle
    private Thread.UncaughtExceptionHandler prevExceptionHandler;

    private boolean stopped = true; // The app started as stopped.

    @Override
    protected void onCreate(Bundle bundle) {
        //Check if it's the first time install apk after an update
        checkFirstRun();

        //Override global exception handler
        customUncaughtExceptionHandler();

        super.onCreate(bundle);
    }

    private void customUncaughtExceptionHandler()
    {
        Thread thread = Thread.currentThread();
        prevExceptionHandler = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    protected void onStart() { super.onStart(); stopped = false; }

    @Override
    protected void onStop() { super.onStop(); stopped = true; }

    private void checkFirstRun() {
        int currentVersionCode = 0;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //this should never happen
            return;
        }

        //Get prefs name to read/write
        SharedPreferences prefs = getSharedPreferences("T4FFrameworkPrefs", MODE_PRIVATE);
        int prevVersionCode = prefs.getInt("version_code", -1);

        if (currentVersionCode == prevVersionCode) {
            //Just clear cache
            clearUnityIL2CPPCache();
            return;
        }

        if (prevVersionCode == -1) {
            //First time/cache wiped, just do the create
            clearUnityIL2CPPCache();
        } else if (currentVersionCode > prevVersionCode) {
            //This is an upgrade
            clearUnityIL2CPPCache();
        }

        //Save new version code
        prefs.edit().putInt("version_code", currentVersionCode).apply();
    }

    private void clearUnityIL2CPPCache() {
        try
        {
            File unityIL2CPPCachePath = new File(getExternalFilesDir(null), "il2cpp");
            if (unityIL2CPPCachePath.isDirectory()) {
                deleteRecursive(unityIL2CPPCachePath);
            }
        } catch (SecurityException se) {}
    }

    private void deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        dir.delete();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        if(ex instanceof UnsatisfiedLinkError)
        {
            restartActivityInNewProcess();
        } else
        {
            //If previous global exception handler is available, call it now
            if (prevExceptionHandler != null)
                prevExceptionHandler.uncaughtException(thread, ex);
            else
                if (thread.getThreadGroup() != null) {thread.getThreadGroup().uncaughtException(thread, ex);}
        }
    }

    private void restartActivityInNewProcess()
    {
        if (!stopped) {
            //Restart in new process
            startActivity(getIntent());
        }
        System.exit(0);
    }
}
