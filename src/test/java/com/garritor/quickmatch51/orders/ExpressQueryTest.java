package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.ExpressQueryActivity;
import com.garritor.quickmatch51.activity.QueryResultActivity;
import com.garritor.quickmatch51.activity.SelectCompanyActivity;
import com.garritor.quickmatch51.fragment.ServiceFragment;
import com.garritor.quickmatch51.view.SideBar;
import com.google.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** 快递查询 from the service tab: pick a company (letter bar, search), type or scan a number, see its steps. */
@Config(qualifiers = "w360dp-h640dp")
@RunWith(AppTestRunner.class)
public class ExpressQueryTest {

    private static final String[][] COMPANIES = {
            {"安能物流", "ANE", "A"}, {"百世快递", "HTKY", "B"}, {"德邦快递", "DEPPON", "D"}, {"EMS", "EMS", "E"},
            {"顺丰速运", "SFEXPRESS", "S"}, {"申通快递", "STO", "S"}, {"圆通速递", "YTO", "Y"}, {"中通快递", "ZTO", "Z"}};

    @Test
    public void picksACompanyAndQueriesTypedAndScannedNumbers() throws Exception {
        for (String[] company : COMPANIES) {
            OrderSteps.ok("POST", "admin/expressCompany", "name", company[0], "type", company[1], "letter", company[2], "tel", "95" + company[1].length() + "11");
        }
        String sf = "SF" + System.nanoTime();
        String zto = "ZT" + System.nanoTime();
        OrderSteps.ok("POST", "admin/express", "type", "SFEXPRESS", "number", sf, "time", "2024-05-01 09:00:00", "status", "深圳已揽收");
        OrderSteps.ok("POST", "admin/express", "type", "SFEXPRESS", "number", sf, "time", "2024-05-02 18:30:00", "status", "苏州已签收");
        OrderSteps.ok("POST", "admin/express", "type", "ZTO", "number", zto, "time", "2024-06-01 10:00:00", "status", "杭州已发出");
        OrderSteps.ok("POST", "admin/express", "type", "ZTO", "number", zto, "time", "2024-06-02 08:00:00", "status", "北京派送中");

        Activity main = OrderSteps.login(OrderSteps.register("3"), R.id.ll_service);
        ExpressQueryActivity query = (ExpressQueryActivity) OrderSteps.gridItem(main, ServiceFragment.class, 7);

        // No number: told, nothing opens.
        OrderSteps.drain(query);
        Screen.click(query, R.id.tv_query_express);
        assertEquals("快递单号不能为空", OrderSteps.toast());
        assertNull(shadowOf(query).getNextStartedActivity());

        // The picker lists the companies under their letters; the bar's Z brings 中通 into view.
        Screen.click(query, R.id.rl_choose_company);
        SelectCompanyActivity picker = OrderSteps.next(query, SelectCompanyActivity.class);
        String text = Screen.text(picker);
        assertTrue(text, text.contains("A\n安能物流\n95311\nB\n百世快递") && !text.contains("中通快递"));
        SideBar bar = picker.findViewById(R.id.side_letter_bar);
        touch(bar, MotionEvent.ACTION_DOWN, 25.5f / 27);
        assertEquals("Z", ((android.widget.TextView) picker.findViewById(R.id.tv_letter_overlay)).getText().toString());
        touch(bar, MotionEvent.ACTION_UP, 25.5f / 27);
        Screen.settle();
        text = Screen.text(picker);
        assertTrue(text, text.contains("Z\n中通快递") && !text.contains("安能物流"));

        // Search by name: no match shows the empty view; 顺丰 is found and picked.
        Screen.type(picker, R.id.et_search, "不存在");
        Screen.settle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        Screen.type(picker, R.id.et_search, "顺丰");
        Screen.settle();
        ListView results = picker.findViewById(R.id.listview_search_result);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(query).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(Screen.text(query).contains("顺丰速运"));

        // The typed number with the picked company: its steps, the latest first.
        Screen.type(query, R.id.tv_add_order_num, sf);
        Screen.click(query, R.id.tv_query_express);
        QueryResultActivity result = OrderSteps.next(query, QueryResultActivity.class);
        text = Screen.text(result);
        assertTrue(text, text.contains(sf) && text.contains("SFEXPRESS") && text.indexOf("苏州已签收") < text.indexOf("深圳已揽收")
                && text.contains("2024-05-02") && text.contains("18:30:00"));

        // The other company's number under 顺丰: nothing found.
        Screen.type(query, R.id.tv_add_order_num, zto);
        Screen.click(query, R.id.tv_query_express);
        OrderSteps.next(query, QueryResultActivity.class);
        assertEquals("没有信息,请核对单号和快递公司", OrderSteps.toast());

        // Scan: the camera permission is asked, granted, and the scanned number found by itself.
        Screen.click(query, R.id.ll_scan);
        ShadowActivity.PermissionsRequest request = shadowOf(query).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        query.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        CaptureActivity scanner = OrderSteps.next(query, CaptureActivity.class);
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(1)).setText(zto);
        root.getChildAt(2).performClick();
        shadowOf(query).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        result = OrderSteps.next(query, QueryResultActivity.class);
        text = Screen.text(result);
        assertTrue(text, text.contains(zto) && text.contains("ZTO") && text.indexOf("北京派送中") < text.indexOf("杭州已发出"));
    }

    private static void touch(View bar, int action, float fraction) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() * fraction, 0));
    }
}
