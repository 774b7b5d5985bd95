package com.garritor.quickmatch51.invoice;

import static com.garritor.quickmatch51.invoice.InvoiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.InvoiceService2Activity;
import com.garritor.quickmatch51.fragment.OpenedInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Invoices opened: the list, a paper and an electronic invoice's detail, and their refunds. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InvoiceRefundTest {

    @Test
    public void listsInvoicesAndRefundsAPaperAndAnElectronicOne() throws Exception {
        String phone = registerDriver();
        completedOrder(phone, "钢材", "300");
        completedOrder(phone, "水泥", "120");
        InvoiceService2Activity service = openInvoiceService(loginFromStart(phone));
        profileAndAddress(phone, "南京货运有限公司");
        call("POST", "InvoiceSendEmail/", "token", token(), "emailAddress", "bills@example.com", "iseDefault", "y");
        invoiceFirstOrder(true);
        invoiceFirstOrder(false);
        issueAll("顺丰速运", "SF1234567890");

        service.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        Screen.settle();
        View opened = fragment(service, OpenedInvoiceFragment.class).getView();
        View rows = opened.findViewById(R.id.recyclerView);
        String list = Screen.text(opened);
        assertTrue(list, list.contains("货物名称:水泥") && list.contains("货物名称:钢材") && list.contains("已开发票"));

        // Newest first: the electronic one (水泥), then the paper one (钢材).
        tapRow(rows, 1, R.id.ll_root2);
        Activity detail = next(service);
        String shown = Screen.text(detail);
        assertTrue(shown, shown.contains("纸质发票") && shown.contains("王五") && shown.contains("顺丰速运")
                && shown.contains("SF1234567890") && shown.contains("¥300.00"));
        Screen.click(detail, R.id.tv_refund);
        Activity refund = next(detail);
        Screen.type(refund, R.id.et_remark, "抬头错了");
        Screen.type(refund, R.id.et_company, "顺丰速运");
        Screen.type(refund, R.id.et_id, "SF0987654321");
        Screen.click(refund, R.id.tv_commit);
        assertEquals("退票成功", toast());
        assertEquals("退票处理中", Screen.text(inRow(rows, 1, R.id.tv_status)).trim());

        tapRow(rows, 0, R.id.ll_root2);
        detail = next(service);
        shown = Screen.text(detail);
        assertTrue(shown, shown.contains("电子发票") && shown.contains("bills@example.com"));
        Screen.click(detail, R.id.tv_refund);
        refund = next(detail);
        Screen.click(refund, R.id.cb_invoice_info);
        Screen.type(refund, R.id.et_remark, "信息有误");
        Screen.click(refund, R.id.tv_commit);
        assertEquals("退票成功", toast());
        assertEquals("退票处理中", Screen.text(inRow(rows, 0, R.id.tv_status)).trim());

        tapRow(rows, 0, R.id.ll_root2);
        assertEquals(View.GONE, next(service).findViewById(R.id.tv_refund).getVisibility());
    }
}
