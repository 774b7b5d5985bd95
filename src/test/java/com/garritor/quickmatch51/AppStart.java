package com.garritor.quickmatch51;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): with the back-end stand-in running, resolves the launcher from the
 * manifest, launches it through MyApplication and prints what the screen shows.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // This resolves the manifest's MAIN/LAUNCHER activity. With none, the intent is null and
        // Screen.launch fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Screen.launch(launch);
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(Screen.text(activity));
    }
}
