/*
 * Tests the pending-invoices tab with three completed orders. Ticking rows updates the count and
 * the running total, and unticking takes a row's amount back out. Two ticked orders are sent as a
 * paper request through the confirm screen. That screen's commit returns to the service screen by
 * a new intent. The order left is then sent electronically. After that, all three orders appear as
 * opened and the pending list shows its empty view.
 */
package com.garritor.quickmatch51.invoice;

import static com.garritor.quickmatch51.invoice.InvoiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.InvoiceService2Activity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.fragment.InvoiceFragment;
import com.garritor.quickmatch51.fragment.OpenedInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Uninvoiced orders: tick them, choose paper or electronic, confirm where it goes, submit. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InvoiceRequestTest {

    @Test
    public void requestsAPaperAndAnElectronicInvoiceForCompletedOrders() {
        String phone = registerDriver();
        completedOrder(phone, "钢材", "300");
        completedOrder(phone, "水泥", "150.5");
        completedOrder(phone, "木材", "100");
        // The profile, address and e-mail calls carry the logged-in token, so they follow login.
        // They run before the service opens so that its screens fetch them.
        MainActivity main = loginFromStart(phone);
        profileAndAddress(phone, "南京货运有限公司");
        Backend.text("POST", "InvoiceSendEmail/", "token", token(), "emailAddress", "bills@example.com", "iseDefault", "y");

        InvoiceService2Activity service = openInvoiceService(main);
        InvoiceFragment pending = fragment(service, InvoiceFragment.class);
        String list = Screen.text(service);
        assertTrue(list, list.contains("货物名称:钢材") && list.contains("货物名称:水泥"));

        // Rows 0 and 1 hold 300 and 150.5, totalling 450.50, which shows the total keeps two
        // decimals. Unticking row 1 leaves 300.00, and ticking row 2 adds 100 for 400.00.
        tapRow(pending.getView().findViewById(R.id.recyclerView), 0, R.id.ll_root2);
        tapRow(pending.getView().findViewById(R.id.recyclerView), 1, R.id.ll_root2);
        list = Screen.text(service);
        assertTrue(list, list.contains("已选2单") && list.contains("合计:¥450.50"));
        tapRow(pending.getView().findViewById(R.id.recyclerView), 1, R.id.ll_root2);
        assertTrue(Screen.text(service).contains("合计:¥300.00"));
        tapRow(pending.getView().findViewById(R.id.recyclerView), 2, R.id.ll_root2);
        assertTrue(Screen.text(service).contains("合计:¥400.00"));

        // Paper, for two orders: the default address and the reviewed profile are shown; the request is sent.
        pending.getView().findViewById(R.id.tv_paper).performClick();
        // The paper request covers rows 0 and 2, so only the order from row 1 stays uninvoiced.
        Activity confirm = next(service);
        String shown = Screen.text(confirm);
        assertTrue(shown, shown.contains("王五") && shown.contains("江苏省南京市玄武区") && shown.contains("南京货运有限公司"));
        // Nothing cached before: the profile the screen fetched is kept, so the first tap submits.
        Screen.click(confirm, R.id.tv_commit);
        assertEquals("开票成功", toast());
        // The confirm screen starts the service screen again. newIntent hands that intent to the
        // running instance, so the test keeps its service and pending references.
        newIntent(service, confirm);
        shown = Screen.text(service);
        assertTrue(shown, shown.contains("开票处理中") && shown.contains("发票抬头:南京货运有限公司"));

        // Electronic, for the order left: only it is listed now.
        service.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(0);
        Screen.settle();
        list = Screen.text(pending.getView());
        assertTrue(list, list.contains("货物名称:水泥") && !list.contains("货物名称:钢材") && !list.contains("货物名称:木材"));
        tapRow(pending.getView().findViewById(R.id.recyclerView), 0, R.id.ll_root2);
        pending.getView().findViewById(R.id.tv_electronic).performClick();
        confirm = next(service);
        assertTrue(Screen.text(confirm).contains("bills@example.com"));
        Screen.click(confirm, R.id.tv_commit);
        assertEquals("开票成功", toast());
        newIntent(service, confirm);
        // After the electronic request, every order appears in the opened tab, and back on page 0
        // the pending fragment shows its no-data view.
        list = Screen.text(fragment(service, OpenedInvoiceFragment.class).getView());
        assertTrue(list, list.contains("货物名称:水泥") && list.contains("货物名称:钢材") && list.contains("货物名称:木材"));
        service.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(0);
        Screen.settle();
        assertEquals(View.VISIBLE, pending.getView().findViewById(R.id.tv_not_data).getVisibility());
    }
}
