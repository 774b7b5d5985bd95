/*
 * Runs through invoice address management for a driver, from the invoice service settings to the
 * address list. Two postal and two e-mail addresses are added through a type chooser and a form.
 * Then a postal address is made the default, edited, and the older e-mail deleted, checking the
 * row order and labels in the RecyclerView. The addPostal and addEmail helpers end by finishing
 * the chooser, so the list is the screen that next() follows from on the next add.
 */
package com.garritor.quickmatch51.invoice;

import static com.garritor.quickmatch51.invoice.InvoiceSteps.*;
import static com.garritor.quickmatch51.publish.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Where invoices go: postal addresses and e-mail addresses listed, added, edited, deleted, made default. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InvoiceAddressTest {

    @Test
    public void managesPostalAndEmailAddresses() {
        String phone = registerDriver();
        Activity service = openInvoiceService(loginFromStart(phone));
        Screen.click(service, R.id.ll_icon_right);
        Activity settings = next(service);
        Screen.click(settings, R.id.rl_receive_address_manage);
        Activity list = next(settings);

        addPostal(list, "王五", new String[]{"江苏省", "南京市", "玄武区"}, "中山路1号", "210000", "13912345678");
        addPostal(list, "赵六", new String[]{"北京市", "北京市", "朝阳区"}, "建国路8号", "100020", "13812345678");
        addEmail(list, "old@example.com");
        addEmail(list, "bills@example.com");
        String shown = Screen.text(list);
        assertTrue(shown, shown.contains("江苏省南京市玄武区") && shown.contains("北京市朝阳区")
                && shown.contains("old@example.com") && shown.contains("bills@example.com"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The postal address added last is listed first.
        assertEquals("赵六", row(rows, 0, R.id.tv_consignee));

        // 王五 made the default again: it comes first with the label.
        tapRow(rows, 1, R.id.ll_more);
        tapInDialog(R.id.tv_default_address);
        assertEquals("设置默认地址成功", toast());
        assertEquals("王五", row(rows, 0, R.id.tv_consignee));
        // Only the default row shows the label.
        assertEquals(View.VISIBLE, inRow(rows, 0, R.id.tv_default).getVisibility());
        assertEquals(View.GONE, inRow(rows, 1, R.id.tv_default).getVisibility());

        // Edited: the form comes back filled; a new street is saved.
        tapRow(rows, 0, R.id.ll_more);
        tapInDialog(R.id.tv_motify_address);
        Activity form = next(list);
        assertTrue(Screen.text(form).contains("中山路1号"));
        Screen.type(form, R.id.ed_street, "北京东路9号");
        Screen.click(form, R.id.tv_confirm);
        assertEquals("修改成功", toast());

        // The older e-mail (the newer one is the default, listed first) deleted.
        assertEquals("old@example.com", row(rows, 3, R.id.tv_email));
        tapRow(rows, 3, R.id.ll_more2);
        tapInDialog(R.id.tv_delete_address);
        shown = Screen.text(list);
        assertTrue(shown, !shown.contains("old@example.com") && shown.contains("bills@example.com"));
        tapRow(rows, 0, R.id.ll_more);
        tapInDialog(R.id.tv_motify_address);
        // Reopening the edit form proves that the new street was saved.
        assertTrue(Screen.text(next(list)).contains("北京东路9号"));
    }

    private static String row(RecyclerView rows, int position, int id) {
        // Trimmed, because row text can carry surrounding whitespace.
        return Screen.text(inRow(rows, position, id)).trim();
    }

    private static void addPostal(Activity list, String name, String[] region, String street, String postCode, String phone) {
        Screen.click(list, R.id.tv_title_right);
        Activity type = next(list);
        Screen.click(type, R.id.rl_post_address);
        Activity form = next(type);
        Screen.type(form, R.id.ed_consignee, name);
        Screen.click(form, R.id.tv_province);
        // Province, city and district are picked in this order; each pick belongs to the control
        // clicked just before it.
        pick(region[0]);
        Screen.click(form, R.id.tv_city);
        pick(region[1]);
        Screen.click(form, R.id.tv_area);
        pick(region[2]);
        Screen.type(form, R.id.ed_street, street);
        Screen.type(form, R.id.ed_post_code, postCode);
        Screen.type(form, R.id.ed_phone, phone);
        Screen.click(form, R.id.tv_confirm);
        assertEquals("添加成功!", toast());
        // Closing the type chooser returns to the list; without it, the next add would follow from
        // the wrong screen.
        type.finish();
        comeBack(list);
    }

    private static void addEmail(Activity list, String email) {
        Screen.click(list, R.id.tv_title_right);
        Activity type = next(list);
        Screen.click(type, R.id.rl_post_email);
        Activity form = next(type);
        Screen.type(form, R.id.et_email, email);
        Screen.click(form, R.id.tv_confirm);
        assertEquals("添加成功!", toast());
        type.finish();
    }
}
