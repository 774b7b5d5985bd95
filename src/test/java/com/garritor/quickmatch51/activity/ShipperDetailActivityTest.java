package com.garritor.quickmatch51.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

// The app's runner: a sandbox made by the plain runner would load the back-end classes a second time
// for the tests that run after it in this JVM.
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ShipperDetailActivityTest {

    @Test
    public void showsTheShipperDetailLayout() {
        ShipperDetailActivity activity = Robolectric.setupActivity(ShipperDetailActivity.class);
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("货主详情"));
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
