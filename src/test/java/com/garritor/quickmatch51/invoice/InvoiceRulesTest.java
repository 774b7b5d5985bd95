/*
 * Four tests check what the invoice screens and the back end refuse, each with a freshly
 * registered driver. The first walks the request path through the confirm screen. It tries no
 * ticked order, then a profile still under review, then a reviewed profile with no address, and
 * finally an address picked on a screen started for a result. The other three fill the profile,
 * address and refund forms field by field, checking each toast in the order the form checks its
 * fields. The last also lets a second login make the app's token stale.
 */
package com.garritor.quickmatch51.invoice;

import static com.garritor.quickmatch51.invoice.InvoiceSteps.*;
import static com.garritor.quickmatch51.publish.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.InvoiceService2Activity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.fragment.InvoiceFragment;
import com.garritor.quickmatch51.fragment.OpenedInvoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** What the invoice screens and the back end refuse. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InvoiceRulesTest {

    @Test
    public void aRequestNeedsTickedOrdersAReviewedProfileAndAnAddress() {
        String phone = registerDriver();
        completedOrder(phone, "木材", "88.8");
        InvoiceService2Activity service = openInvoiceService(loginFromStart(phone));
        View pending = fragment(service, InvoiceFragment.class).getView();
        // No row is ticked, so the paper button only toasts and starts no confirm screen; next
        // therefore returns null.
        pending.findViewById(R.id.tv_paper).performClick();
        assertEquals("请选择要开票的订单", toast());
        assertNull(next(service));

        // The profile is added but not reviewed, so the confirm screen can open while its submit
        // is refused.
        Backend.text("POST", "addMyInvoiceOption", "token", token(), "title", "郑州木业有限公司", "taxId", "91410100MA44", "invoiceType", "增值税普通发票");
        tapRow(pending.findViewById(R.id.recyclerView), 0, R.id.ll_root2);
        pending.findViewById(R.id.tv_paper).performClick();
        Activity confirm = next(service);
        // With no address saved, the confirm screen shows the empty-address text, and its commit
        // first starts a screen for a result. Backing out of that screen and delivering its result
        // returns to the confirm screen, whose second commit reaches the review check.
        assertTrue(Screen.text(confirm).contains("暂无收件地址"));
        Screen.click(confirm, R.id.tv_commit);
        Activity profile = launchForResult(confirm);
        pressBack(profile);
        deliverResult(confirm, profile);
        Screen.click(confirm, R.id.tv_commit);
        assertEquals("您的发票信息正在审核中,无法开票", toast());

        // Reviewed, but no address yet: the back end refuses; an address picked then is used.
        Backend.text("POST", "admin/invoiceOption/review", "userName", phone, "status", "2");
        // The row ticked earlier is still ticked, so the paper button opens a new confirm screen
        // directly.
        pending.findViewById(R.id.tv_paper).performClick();
        confirm = next(service);
        Screen.click(confirm, R.id.tv_commit);
        assertEquals("开票失败", toast());
        // The address is saved as not default. It is then chosen on the picker the confirm screen
        // starts for a result; id 0 taps row 0 itself.
        Backend.text("POST", "InvoiceSendAddress", "token", token(), "isaName", "钱七", "isaAddress", "广东省-深圳市-南山区",
                "detailAddress", "科技园2栋", "isaPostCode", "518000", "isaPhone", phone, "isaDefault", "n");
        Screen.click(confirm, R.id.rl_shipping_addres);
        Activity picker = launchForResult(confirm);
        tapRow(picker.findViewById(R.id.recyclerView), 0, 0);
        deliverResult(confirm, picker);
        // The picked recipient shows on the confirm screen once the picker's result is delivered,
        // and the commit that follows succeeds.
        assertTrue(Screen.text(confirm).contains("钱七"));
        Screen.click(confirm, R.id.tv_commit);
        assertEquals("开票成功", toast());
    }

    @Test
    public void profileFormsNeedTitleAndTaxIdAndAnIssuedTitleChangesOnlyWithANotice() throws Exception {
        String phone = registerDriver();
        Activity service = openInvoiceService(loginFromStart(phone));
        Screen.click(service, R.id.ll_icon_right);
        Activity settings = next(service);
        Screen.click(settings, R.id.rl_invoice_info_manage);
        Activity manage = next(settings);
        Screen.click(manage, R.id.tv_title_right);
        Activity add = next(manage);
        // The add form checks the title before the tax ID. An empty form toasts for the title, and
        // a title alone toasts for the tax ID while the form stays open.
        Screen.click(add, R.id.tv_commit);
        assertEquals("请输入发票抬头", toast());
        Screen.type(add, R.id.et_invoice_title, "洛阳运输有限公司");
        Screen.click(add, R.id.tv_commit);
        assertEquals("请输入税号", toast());
        assertFalse(add.isFinishing());

        // After an invoice has been issued for this profile, the same title-bar button leads to a
        // screen of change kinds. On that screen the error tip shows and the company-name-error
        // row is not clickable.
        completedOrder(phone, "煤炭", "500");
        profileAndAddress(phone, "洛阳运输有限公司");
        invoiceFirstOrder(true);
        issueAll("中通快递", "ZT100200300");
        Screen.click(settings, R.id.rl_invoice_info_manage);
        manage = next(settings);
        Screen.click(manage, R.id.tv_title_right);
        Activity kind = next(manage);
        assertEquals(View.VISIBLE, kind.findViewById(R.id.tv_error_tip).getVisibility());
        assertFalse(kind.findViewById(R.id.rl_company_name_error).isClickable());
        // Choosing a title change opens a form for the new title. Submitting it leaves the form
        // open, and the profile read back from the back end still carries the old title.
        Screen.click(kind, R.id.rl_company_name_change);
        Screen.click(kind, R.id.tv_ok);
        Activity head = next(kind);
        Screen.type(head, R.id.et_invoice_head, "洛阳供应链有限公司");
        Screen.click(head, R.id.tv_ok);
        assertFalse(head.isFinishing());
        assertTrue(Backend.text("GET", "MyInvoiceOption/1/0", "token", token()).contains("洛阳运输有限公司"));

        // The other kind of change opens a form where a tax ID of a single space is refused as
        // empty.
        Screen.click(manage, R.id.tv_title_right);
        kind = next(manage);
        Screen.click(kind, R.id.rl_other);
        Screen.click(kind, R.id.tv_ok);
        Activity other = next(kind);
        Screen.type(other, R.id.et_tax_id, " ");
        Screen.click(other, R.id.tv_commit);
        assertEquals("请输入税号", toast());
    }

    @Test
    public void addressFormsRefuseIncompleteEntries() {
        String phone = registerDriver();
        Activity service = openInvoiceService(loginFromStart(phone));
        Screen.click(service, R.id.ll_icon_right);
        Activity settings = next(service);
        Screen.click(settings, R.id.rl_receive_address_manage);
        Activity list = next(settings);
        Screen.click(list, R.id.tv_title_right);
        Activity type = next(list);
        Screen.click(type, R.id.rl_post_address);
        Activity form = next(type);
        // The postal form checks the consignee, then the place, then a six-digit post code, then
        // the phone. Each step fills only what the previous toast asked for, so the toasts prove
        // that order; for example, the four-digit 3150 and the seven-digit phone are both refused.
        Screen.click(form, R.id.tv_confirm);
        assertEquals("请输入收件人", toast());
        Screen.type(form, R.id.ed_consignee, "孙八");
        Screen.click(form, R.id.tv_confirm);
        assertEquals("请选择所在地", toast());
        Screen.click(form, R.id.tv_province);
        // pick chooses the entry with that text in the picker the click opened. Province, city and
        // district are picked in that order.
        pick("浙江省");
        Screen.click(form, R.id.tv_city);
        pick("宁波市");
        Screen.click(form, R.id.tv_area);
        pick("鄞州区");
        Screen.type(form, R.id.ed_street, "天童路5号");
        Screen.type(form, R.id.ed_post_code, "3150");
        Screen.click(form, R.id.tv_confirm);
        assertEquals("邮政编码必须为6位数字", toast());
        Screen.type(form, R.id.ed_post_code, "315000");
        Screen.type(form, R.id.ed_phone, "1381234");
        Screen.click(form, R.id.tv_confirm);
        assertEquals("请输入正确手机号", toast());

        // The e-mail form refuses an empty field and an address with no dot after the @.
        Screen.click(type, R.id.rl_post_email);
        Activity email = next(type);
        Screen.click(email, R.id.tv_confirm);
        assertEquals("请输入邮箱地址", toast());
        Screen.type(email, R.id.et_email, "bills@example");
        Screen.click(email, R.id.tv_confirm);
        assertEquals("邮箱格式不正确", toast());
        // None of the refused entries reached the back end: the account's address list has empty
        // address and email arrays.
        assertTrue(Backend.text("GET", "invoiceAddressList/1/0", "token", token()).contains("\"address\":[],\"email\":[]"));
    }

    @Test
    public void refundFormsNeedTheirFieldsAndAStaleSessionGoesToLogin() throws Exception {
        String phone = registerDriver();
        completedOrder(phone, "玻璃", "260");
        completedOrder(phone, "瓷砖", "140");
        InvoiceService2Activity service = openInvoiceService(loginFromStart(phone));
        profileAndAddress(phone, "佛山建材有限公司");
        Backend.text("POST", "InvoiceSendEmail/", "token", token(), "emailAddress", "fs@example.com", "iseDefault", "y");
        invoiceFirstOrder(true);
        invoiceFirstOrder(false);
        issueAll("EMS", "EMS556677");
        // Two invoices are issued. Row 0's refund form asks only for a remark, while row 1's also
        // asks for a carrier and a tracking number.
        service.<ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        Screen.settle();
        View rows = fragment(service, OpenedInvoiceFragment.class).getView().findViewById(R.id.recyclerView);

        tapRow(rows, 0, R.id.ll_root2);
        Activity detail = next(service);
        Screen.click(detail, R.id.tv_refund);
        Activity refund = next(detail);
        Screen.click(refund, R.id.tv_commit);
        assertEquals("请输入备注信息", toast());

        // The paper form checks the remark, then the carrier, then the tracking number, so each
        // toast names the first empty field.
        tapRow(rows, 1, R.id.ll_root2);
        detail = next(service);
        Screen.click(detail, R.id.tv_refund);
        refund = next(detail);
        Screen.type(refund, R.id.et_remark, "开错了");
        Screen.click(refund, R.id.tv_commit);
        assertEquals("请输入物流公司", toast());
        Screen.type(refund, R.id.et_company, "EMS");
        Screen.click(refund, R.id.tv_commit);
        assertEquals("请输入快递单号", toast());

        // Logged in elsewhere meanwhile: the old token gets 99999 and the screen sends to login.
        Backend.text("GET", "login", "userName", phone, "userPass", PASSWORD);
        Screen.type(refund, R.id.et_id, "EMS112233");
        Screen.click(refund, R.id.tv_commit);
        assertEquals("未登录,请登录", toast());
        // Both the toast and the started login screen come from the refund form's own commit.
        assertTrue(next(refund) instanceof LoginActivity);
    }
}
