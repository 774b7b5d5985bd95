/*
 * Checks resources against code under Robolectric. Every XML file in the layout directory must
 * inflate under AppTheme, and its failures are collected, not thrown. Every activity the manifest
 * declares must load as a class.
 */
package com.garritor.quickmatch51.resources;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LayoutsTest {

    /** Every layout the code inflates builds its views, custom ones included. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // The relative path resolves against the working directory; File.list returns null when
        // that is not a directory.
        String[] own = new File("src/main/res/layout").list();
        for (String file : own) {
            // Strips ".xml", so "x.xml" becomes the R.layout field "x". A file with no such field
            // throws the checked NoSuchFieldException, which escapes the catch.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), null);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // The floor of more than 170 files keeps a wrong or nearly empty directory from passing.
        assertTrue(String.join("\n", failed), own.length > 170 && failed.isEmpty());
    }

    /** Every activity class the manifest declares exists, so each start the code makes resolves. */
    @Test
    public void everyDeclaredActivityExists() throws Exception {
        // The activity is not set up, since only its package manager is used.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActivityInfo[] activities = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> missing = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                missing.add(info.name);
            }
        }
        // More than 100 entries are required, so a near-empty activity list cannot pass.
        assertTrue(missing.toString(), activities.length > 100 && missing.isEmpty());
    }
}
