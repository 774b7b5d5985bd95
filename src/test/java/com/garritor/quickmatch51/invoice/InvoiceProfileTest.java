package com.garritor.quickmatch51.invoice;

import static com.garritor.quickmatch51.invoice.InvoiceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The invoice profile: added, shown with its review state, other fields and the title changed. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InvoiceProfileTest {

    @Test
    public void addsShowsAndChangesTheInvoiceProfile() throws Exception {
        String phone = registerDriver();
        Activity service = openInvoiceService(loginFromStart(phone));
        Screen.click(service, R.id.ll_icon_right);
        Activity settings = next(service);
        Screen.click(settings, R.id.rl_invoice_info_manage);
        Activity manage = next(settings);
        assertTrue(Screen.text(manage).contains("暂无发票信息"));

        Screen.click(manage, R.id.tv_title_right);
        Activity add = next(manage);
        Screen.type(add, R.id.et_invoice_title, "杭州顺达物流有限公司");
        Screen.type(add, R.id.et_give_type, "企业");
        Screen.type(add, R.id.et_invoice_type, "增值税普通发票");
        Screen.type(add, R.id.et_tax_id, "91330100MA2B3C4D5E");
        Screen.type(add, R.id.et_bank, "工商银行杭州分行");
        Screen.click(add, R.id.tv_commit);
        assertEquals("添加成功", toast());
        String shown = Screen.text(manage);
        assertTrue(shown, shown.contains("审核中") && shown.contains("杭州顺达物流有限公司") && shown.contains("91330100MA2B3C4D5E"));
        call("POST", "admin/invoiceOption/review", "userName", phone, "status", "2");

        // Other fields: the bank changes and the profile goes back to review.
        pressBack(manage);
        Screen.click(settings, R.id.rl_invoice_info_manage);
        manage = next(settings);
        assertTrue(Screen.text(manage).contains("审核通过"));
        Screen.click(manage, R.id.tv_title_right);
        Activity kind = next(manage);
        Screen.click(kind, R.id.rl_other);
        Screen.click(kind, R.id.tv_ok);
        Activity other = next(kind);
        Screen.type(other, R.id.et_bank, "建设银行杭州分行");
        Screen.click(other, R.id.tv_commit);
        assertEquals("修改成功", toast());
        shown = Screen.text(manage);
        assertTrue(shown, shown.contains("建设银行杭州分行") && shown.contains("审核中"));

        // A changed company name comes with the change notice, uploaded first.
        Screen.click(manage, R.id.tv_title_right);
        kind = next(manage);
        Screen.click(kind, R.id.rl_company_name_change);
        Screen.click(kind, R.id.tv_ok);
        Activity head = next(kind);
        File notice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.jpg");
        try (FileOutputStream out = new FileOutputStream(notice)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        PictureSelector.setPendingMedia(Collections.singletonList(new LocalMedia(notice.getPath(), null, null)));
        Screen.click(head, R.id.iv_change_notice);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.choosePhoto).performClick();
        deliverResult(head, launchForResult(head));
        Screen.type(head, R.id.et_invoice_head, "杭州顺达供应链有限公司");
        Screen.click(head, R.id.tv_ok);
        assertEquals("修改成功", toast());
        assertTrue(Screen.text(manage).contains("杭州顺达供应链有限公司"));
    }
}
