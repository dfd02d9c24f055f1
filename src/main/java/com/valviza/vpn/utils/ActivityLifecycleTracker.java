/*
 * Counts started activities to tell whether the app is in the foreground and exposes that as the
 * static isForeground flag. When the count goes from 0 to 1 outside a configuration change, it
 * opens GuidePolicyActivity in a new task with fromRelive set to true, so every return from the
 * background passes through that screen.
 */
package com.valviza.vpn.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valviza.vpn.activity.GuidePolicyActivity;
import com.valviza.vpn.base.BaseApplication;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities; 0 means no activity of the app is started.
     */
    private int startedActivityCount;
    /**
     * Records whether the most recently stopped activity stopped for a configuration change; the
     * next start reads this value.
     */
    private boolean changingConfigurations;
    /**
     * Static and written from the lifecycle callbacks; other code can read it to learn whether any
     * activity is currently started.
     */
    public static boolean isForeground;


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        isForeground = true;
        startedActivityCount++;

        // A count of 1 means the app has returned from the background or cold-started, unless the
        // last stop was a rotation's; GuidePolicyActivity is opened unless it is the one starting,
        // which prevents a loop.
        if (startedActivityCount == 1 && !changingConfigurations) {
            // 应用从后台切回来了
            if (!activity.getComponentName().getClassName().equals("com.valviza.vpn.activity.GuidePolicyActivity")) {
                // The activity is started from the application context, which has no task, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(BaseApplication.getInstance(), GuidePolicyActivity.class);
                intent.putExtra("fromRelive", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        // Captured here so that a rotation, which stops the activity (dropping the count to 0) and
        // then starts it again, is not treated as a return from the background.
        changingConfigurations = activity.isChangingConfigurations();
        // Uses <= so that a count which has gone below zero still marks the app as backgrounded.
        if (startedActivityCount <= 0) {
            isForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
