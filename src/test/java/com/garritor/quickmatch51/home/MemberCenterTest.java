package com.garritor.quickmatch51.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CargoTrackingActivity;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.DriverUserInfoActivity2;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.InvoiceService2Activity;
import com.garritor.quickmatch51.activity.MyAttentionActivity;
import com.garritor.quickmatch51.activity.MyEvaluateActivity;
import com.garritor.quickmatch51.activity.MyRegisterCodeActivity;
import com.garritor.quickmatch51.activity.MyWalletDriverActivity;
import com.garritor.quickmatch51.activity.MyWalletShipperActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.activity.ShipperUserInfoActivity2;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.bbs.MyPostsActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab: the user's info from the stand-in and the entries to the other screens. */
@RunWith(AppTestRunner.class)
public class MemberCenterTest {

    @Test
    public void shipperSeesTheirInfoAndEachEntryOpensItsScreen() {
        String phone = Backend.newPhone();
        Backend.register("3", phone, "secret11");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret11");
        Activity main = app.main();
        assertEquals(phone, ((TextView) mine(app).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(phone, ((TextView) mine(app).findViewById(R.id.tv_phone)).getText().toString());
        // A shipper's app does not upload its position (DriverLatLongService is for roles 1 and 2).
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        Class<?>[] entries = {MyWalletShipperActivity.class, MyAttentionActivity.class, ReservationActivity.class,
                CargoTrackingActivity.class, MyEvaluateActivity.class, null, BaseWebActivity.class, null, null,
                BaseWebActivity.class, MyPostsActivity.class, MyRegisterCodeActivity.class};
        String[] webPages = {null, null, null, null, null, null, ApiUrls.aboutUsUrl, null, null, ApiUrls.memberReadUrl};
        GridView grid = mine(app).findViewById(R.id.gridview);
        for (int i = 0; i < entries.length; i++) {
            grid.performItemClick(null, i, i);
            Screen.settle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            if (entries[i] == null) {
                assertNull("entry " + i, opened);
                continue;
            }
            assertEquals("entry " + i, entries[i].getName(), opened.getComponent().getClassName());
            if (i < webPages.length && webPages[i] != null) {
                assertEquals(webPages[i], opened.getStringExtra("web_url"));
            }
        }
        // No QQ on this phone for the customer service chat.
        grid.performItemClick(null, 8, 8);
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());

        int[] orderEntries = {R.id.tv_payment, R.id.tv_conform, R.id.tv_evaulate, R.id.tv_refund};
        for (int i = 0; i < orderEntries.length; i++) {
            tap(app, orderEntries[i]);
            Intent orders = shadowOf(main).getNextStartedActivity();
            assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals(i + 1, orders.getIntExtra("position", -1));
        }
        tap(app, R.id.tv_complete);
        assertEquals(CompleteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(app, R.id.rl_user_info);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ShipperUserInfoActivity2.class.getName(), info.getComponent().getClassName());
        assertEquals(phone, info.getStringExtra("phone"));
        assertEquals(phone, info.getStringExtra("nickName"));
    }

    @Test
    public void driverSeesTheDriverEntries() throws Exception {
        String phone = Backend.newPhone();
        JSONObject session = Backend.register("1", phone, "secret12");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret12");
        Activity main = app.main();
        assertEquals("个人司机", ((TextView) mine(app).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(phone, ((TextView) mine(app).findViewById(R.id.tv_name)).getText().toString());

        GridView grid = mine(app).findViewById(R.id.gridview);
        Class<?>[] entries = {MyWalletDriverActivity.class, null, AppointmentDeliveryActivity.class, EvaluateActivity.class,
                InvoiceService2Activity.class};
        for (int i = 0; i < entries.length; i++) {
            grid.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals("entry " + i, entries[i] == null ? null : entries[i].getName(),
                    opened == null ? null : opened.getComponent().getClassName());
        }
        grid.performItemClick(null, 1, 1);
        assertEquals("开发中...", ShadowToast.getTextOfLatestToast());

        tap(app, R.id.tv_receiving_tracking);
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(AllOrderDriverActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals(1, tracking.getIntExtra("position", -1));
        tap(app, R.id.iv_avatar);
        Intent self = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverDetailNewActivity.class.getName(), self.getComponent().getClassName());
        assertEquals(session.getInt("t_role_id"), self.getIntExtra("lookRoleId", -1));
        tap(app, R.id.rl_user_info);
        assertEquals(DriverUserInfoActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mine tab's views (the home tab has a grid with the same id). */
    static View mine(App app) {
        for (Fragment fragment : app.main().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberCenterFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static void tap(App app, int id) {
        mine(app).findViewById(id).performClick();
        Screen.settle();
    }
}
