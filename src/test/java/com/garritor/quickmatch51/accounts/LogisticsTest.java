package com.garritor.quickmatch51.accounts;

import static com.garritor.quickmatch51.accounts.DocumentsTest.check;
import static com.garritor.quickmatch51.accounts.DocumentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.BigBusinessActivity;
import com.garritor.quickmatch51.activity.IdentitySelectActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.LogisticsRegisterActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.RegisterActivity;
import com.garritor.quickmatch51.activity.UpdateLogisiticsDocInfoActivity;
import com.garritor.quickmatch51.activity.UpdateLogisticServiceActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** A logistics firm: registering with its documents, then its documents and service data. */
@RunWith(AppTestRunner.class)
public class LogisticsTest {

    private static void submitRefused(Activity activity, String why) {
        Screen.click(activity, R.id.tv_ok);
        assertEquals(why, AccountSteps.toast());
    }

    @Test
    public void registersLogisticsFirmWithDocuments() {
        MainActivity main = AccountSteps.launch();
        Screen.click(main, R.id.ll_mine);
        LoginActivity login = Screen.next(main);
        Screen.click(login, R.id.tv_register);
        RegisterActivity register = Screen.next(login);
        String phone = AccountSteps.newPhone();
        Screen.type(register, R.id.et_phone, phone);
        Screen.click(register, R.id.tv_sms_code);
        Screen.type(register, R.id.et_sms_code, AccountSteps.smsCode(phone));
        Screen.type(register, R.id.et_pwd, AccountSteps.PASSWORD);
        Screen.type(register, R.id.et_confirm_pwd, AccountSteps.PASSWORD);
        Screen.click(register, R.id.tv_next);
        IdentitySelectActivity identity = Screen.next(register);
        Screen.click(identity, R.id.tv_logistics);
        Screen.click(identity, R.id.tv_next);
        LogisticsRegisterActivity form = Screen.next(identity);
        assertEquals(phone, text(form, R.id.tv_phone));
        Screen.click(form, R.id.iv_business_licence_big);
        BigBusinessActivity sample = Screen.next(form);
        assertEquals("营业执照样本", text(sample, R.id.tv_title));

        // Each missing part is asked for in turn.
        submitRefused(form, "请输入公司名称");
        Screen.type(form, R.id.et_name, "顺达物流有限公司");
        submitRefused(form, "请选择公司类型");
        check(form, R.id.rg_company_type, 1);
        check(form, R.id.rg_company_type, 2);
        submitRefused(form, "请上传营业执照");
        Screen.click(form, R.id.iv_business_licence);
        AccountSteps.pickPicture(form, AccountSteps.picture("license.png"));
        Screen.click(form, R.id.iv_door_photos);
        AccountSteps.pickPicture(form, AccountSteps.picture("door.png"));
        Screen.type(form, R.id.et_qq, "123456789");
        Screen.type(form, R.id.et_wechat, "shunda_wl");
        submitRefused(form, "请上传微信二维码");
        Screen.click(form, R.id.iv_qr_code);
        AccountSteps.pickPicture(form, AccountSteps.picture("qr.png"));
        submitRefused(form, "请选择运输工具");
        Screen.click(form, R.id.tv_add1);
        assertEquals("请选择工具类型", AccountSteps.toast());
        Screen.click(form, R.id.tv_tool);
        AccountSteps.chooseItem(4);// 大型货车
        Screen.type(form, R.id.et_load, "10");
        Screen.type(form, R.id.et_capacity, "40");
        Screen.click(form, R.id.tv_add1);
        submitRefused(form, "请选择注册地");
        Screen.click(form, R.id.tv_select_province4);
        AccountSteps.chooseItem(4);// 广东省
        Screen.click(form, R.id.tv_select_city4);
        AccountSteps.chooseItem(0);// 广州市
        Screen.click(form, R.id.tv_select_area4);
        AccountSteps.chooseItem(2);// 天河区
        Screen.click(form, R.id.tv_start_time);
        AccountSteps.pickDate(2029, 1, 5);
        Screen.click(form, R.id.tv_end_time);
        AccountSteps.pickDate(2024, 1, 5);
        submitRefused(form, "请选择正确的开始时间和结束时间");
        Screen.click(form, R.id.tv_start_time);
        AccountSteps.pickDate(2024, 1, 5);
        Screen.click(form, R.id.tv_end_time);
        AccountSteps.pickDate(2029, 1, 5);
        submitRefused(form, "请选择业务类型");
        check(form, R.id.rg_business_type, 1);
        check(form, R.id.rg_business_type, 3);
        submitRefused(form, "请选择业务范围");
        Screen.click(form, R.id.tv_province);
        AccountSteps.chooseItem(2);// 江苏省
        Screen.click(form, R.id.tv_city);
        AccountSteps.chooseItem(0);// 南京市
        AccountSteps.chooseItem(2);// 苏州市
        AccountSteps.confirmDialog();
        Screen.click(form, R.id.tv_add_business_scope);
        submitRefused(form, "请选择接单范围");
        check(form, R.id.rg_orders_range, 1);
        submitRefused(form, "请输入出发地和目的地");
        Screen.click(form, R.id.tv_select_province);
        AccountSteps.chooseItem(4);// 广东省
        Screen.click(form, R.id.tv_select_city);
        AccountSteps.chooseItem(0);// 广州市
        Screen.click(form, R.id.tv_select_province2);
        AccountSteps.chooseItem(1);// 上海市
        Screen.click(form, R.id.tv_add2);
        submitRefused(form, "请选接货地点");
        Screen.type(form, R.id.et_address, "白云区机场路8号");
        Screen.click(form, R.id.tv_add3);
        Screen.click(form, R.id.tv_ok);
        assertEquals("注册成功,资料提交成功将在1-2个工作日完成审核", AccountSteps.toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // The firm logs in; its documents and service data are what it registered.
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        assertTrue(Screen.text(main).contains("顺达物流有限公司"));
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_certificate_info);
        UpdateLogisiticsDocInfoActivity docs = Screen.next(profile);
        assertEquals("顺达物流有限公司", text(docs, R.id.et_name));
        assertEquals("[物流公司, 货运代理]", ((MultiLineRadioGroup) docs.findViewById(R.id.rg_company_type)).getCheckedValues().toString());
        assertEquals("2024-01-05", text(docs, R.id.tv_start_time));
        AppPrefs prefs = AppPrefs.getInstance();
        JSONObject documents = AccountSteps.call("GET", "personalInfo/document/2/" + prefs.getCurrentRoleId(),
                "token", prefs.getToken()).optJSONObject("data");
        assertEquals("picture license.png", AccountSteps.fetch(documents.optString("license")));
        Screen.click(profile, R.id.rl_service_info);
        UpdateLogisticServiceActivity service = Screen.next(profile);
        assertEquals("[长途专线, 综合物流]", ((MultiLineRadioGroup) service.findViewById(R.id.rg_business_type)).getCheckedValues().toString());
        assertEquals("[跨地区]", ((MultiLineRadioGroup) service.findViewById(R.id.rg_orders_range)).getCheckedValues().toString());
        assertTrue(AccountSteps.rows(service, R.id.list_transport_tool).get(0).contains("大型货车"));
        assertEquals(2, AccountSteps.rows(service, R.id.list_service_scope).size());
        assertTrue(AccountSteps.rows(service, R.id.list_service_scope).get(1).contains("江苏省苏州市"));
        assertTrue(AccountSteps.rows(service, R.id.list_regular_routes).get(0).contains("广东省广州市"));
        assertTrue(AccountSteps.rows(service, R.id.list_place).get(0).contains("白云区机场路8号"));
    }

    @Test
    public void logisticsFirmEditsDocumentsAndService() {
        String phone = AccountSteps.registerByServer("2", "\"logistics_name\":\"远通快运\",\"company_type\":1,"
                + "\"validityB\":\"2024-3-1\",\"validityE\":\"2030-3-1\",\"service_type\":1,\"order_scope\":1,"
                + "\"routeRegisterDomainList\":[{\"go_place\":\"北京市\",\"off_place\":\"上海市\",\"role_type\":\"2\"},"
                + "{\"go_place\":\"浙江省杭州市\",\"off_place\":\"北京市\",\"role_type\":\"2\"}],"
                + "\"license\":\"bGljZW5zZQ==\",\"sign_img\":\"ZG9vcg==\",");
        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_certificate_info);
        UpdateLogisiticsDocInfoActivity docs = Screen.next(profile);
        assertEquals("远通快运", text(docs, R.id.et_name));
        // No company type: refused by the server; then a new name and two types.
        check(docs, R.id.rg_company_type, 0);
        Screen.click(docs, R.id.tv_commit);
        assertEquals("公司类型至少选择一种", AccountSteps.toast());
        Screen.type(docs, R.id.et_name, "远通快运集团");
        check(docs, R.id.rg_company_type, 0);
        check(docs, R.id.rg_company_type, 3);
        Screen.click(docs, R.id.tv_commit);
        assertEquals("修改成功,资料提交成功将在1-2个工作日完成审核", AccountSteps.toast());
        Screen.click(profile, R.id.rl_certificate_info);
        docs = Screen.next(profile);
        assertEquals("远通快运集团", text(docs, R.id.et_name));
        assertEquals("[快递公司, 仓储配送]", ((MultiLineRadioGroup) docs.findViewById(R.id.rg_company_type)).getCheckedValues().toString());

        // Service data: one of the two routes taken away, a new one added.
        Screen.click(profile, R.id.rl_service_info);
        UpdateLogisticServiceActivity service = Screen.next(profile);
        assertEquals("物流公司业务资料", text(service, R.id.tv_title));
        ListView routes = service.findViewById(R.id.list_regular_routes);
        assertEquals(2, routes.getAdapter().getCount());
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        Screen.click(service, R.id.tv_select_province);
        AccountSteps.chooseItem(3);// 浙江省
        Screen.click(service, R.id.tv_select_city);
        AccountSteps.chooseItem(1);// 宁波市
        Screen.click(service, R.id.tv_select_province2);
        AccountSteps.chooseItem(2);// 江苏省
        Screen.click(service, R.id.tv_add2);
        Screen.click(service, R.id.tv_commit);
        assertEquals("修改成功", AccountSteps.toast());
        Screen.click(profile, R.id.rl_service_info);
        service = Screen.next(profile);
        List<String> rows = AccountSteps.rows(service, R.id.list_regular_routes);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("浙江省杭州市") && rows.get(1).contains("浙江省宁波市") && rows.get(1).contains("江苏省"));
    }
}
