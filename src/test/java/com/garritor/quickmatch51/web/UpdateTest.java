package com.garritor.quickmatch51.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.home.App;
import com.garritor.quickmatch51.home.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** UpdateManager: the app asks for the latest version at start and offers the newer one's file. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    /** The installed app is versionCode 1; leave no newer version for the tests that follow. */
    @After
    public void publishTheInstalledVersion() {
        Backend.call("POST", "admin/version", "versionCode", "1", "apk", "version 1");
    }

    @Test
    public void newerVersionIsOfferedAndItsFileDownloaded() {
        String apk = "version 2 " + Backend.newPhone();
        Backend.call("POST", "admin/version", "versionCode", "2", "apk", apk);
        App app = App.start();

        List<AlertDialog> offers = updateDialogs();
        assertFalse(offers.isEmpty());
        AlertDialog offer = offers.get(0);
        assertTrue(Screen.text(offer.getWindow().getDecorView()).contains("有新版本可以更新"));
        assertFalse(shadowOf(offer).isCancelable());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        Intent download = shadowOf(app.main()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // What the browser the intent opens gets from the stand-in: the published file.
        assertArrayEquals(apk.getBytes(StandardCharsets.UTF_8), Backend.fetch("GET", download.getDataString()));
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        Backend.call("POST", "admin/version", "versionCode", "1", "apk", "version 1");
        App.start();
        assertTrue(updateDialogs().isEmpty());
    }

    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> offers = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && Screen.text(dialog.getWindow().getDecorView()).contains("版本更新")) {
                offers.add((AlertDialog) dialog);
            }
        }
        return offers;
    }
}
