package com.fenberen.karaoke.pro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppConfig;

/** Runs the app as a user would: the launcher, the permissions it asks for, then each activity it starts. */
public final class AppFlow {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO};

    private AppFlow() {
    }

    /** Starts the launcher and answers its permission request with the given result for each permission. */
    public static CheckMultipleMarshmallow launch(int result) {
        CheckMultipleMarshmallow launcher = Robolectric.buildActivity(CheckMultipleMarshmallow.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request != null) {
            shadowOf(launcher).getNextStartedActivity(); // the system's permission screen
            if (result == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, result);
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return launcher;
    }

    /** Opens the activity that the given one started last, as Android would; null when it started none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the app's background work has ended, so that none of it reaches the next test's main looper. */
    public static void settle() throws InterruptedException {
        for (Executor executor : new Executor[] {AppConfig.threadPool, AsyncTask.THREAD_POOL_EXECUTOR}) {
            if (executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
                for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
                    Thread.sleep(10);
                }
            }
        }
    }
}
