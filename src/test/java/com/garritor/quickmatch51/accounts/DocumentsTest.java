/*
 * Drives a driver account through the profile's documents screen and service-data screen as a user
 * would. Each test registers a driver through back-end calls, launches the app with nobody logged
 * in, logs in from the "我的" tab, and opens the profile, in that order. It submits each form while
 * incomplete and checks the toast it expects for the first missing field. It then fills every
 * field, saves, and reopens the screen from the same profile to check that it shows what was
 * saved.
 */
package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.UpdateDriverDocInfoActivity;
import com.garritor.quickmatch51.activity.UpdateDriverServiceActivity;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** A driver's documents and service data (UpdateDriverDocInfoActivity, UpdateDriverServiceActivity). */
@RunWith(AppTestRunner.class)
public class DocumentsTest {

    /**
     * Reads a TextView's text by id; an id missing from the layout ends in a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the box at that child index instead of calling setChecked, so click listeners on the
     * box run as they would on a tap; no settle follows.
     */
    static void check(Activity activity, int groupId, int index) {
        ((CheckBox) ((MultiLineRadioGroup) activity.findViewById(groupId)).getChildAt(index)).performClick();
    }

    @Test
    public void driverEditsDocuments() {
        // Registration comes first: launch() clears the login state, and login() needs an existing
        // account.
        String phone = AccountSteps.registerByServer("1");
        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_certificate_info);
        UpdateDriverDocInfoActivity docs = Screen.next(profile);
        // With the form empty, the first check to fail is the name; once the name is filled, the
        // next failure is the front ID-card photo.
        Screen.click(docs, R.id.tv_commit);
        assertEquals("请输入姓名", AccountSteps.toast());
        Screen.type(docs, R.id.et_name, "李建国");
        Screen.click(docs, R.id.tv_commit);
        assertEquals("请上传身份证正面照片", AccountSteps.toast());
        // Each tap opens the photo sheet, which pickPicture needs: it taps that dialog and takes
        // the screen's last start-for-result.
        int[] pictures = {R.id.iv_id_card_front, R.id.iv_id_card_behind, R.id.iv_hand_with_card};
        for (int i = 0; i < pictures.length; i++) {
            Screen.click(docs, pictures[i]);
            AccountSteps.pickPicture(docs, AccountSteps.picture("card" + i + ".png"));
        }
        // The start date (2030) falls after the end date (2020), so saving is refused even though
        // every other field is filled.
        Screen.click(docs, R.id.tv_start_time);
        // pickDate counts months from 1, so 5 reaches updateDate as 4, which is May.
        AccountSteps.pickDate(2030, 5, 1);
        Screen.click(docs, R.id.tv_end_time);
        AccountSteps.pickDate(2020, 5, 1);
        Screen.click(docs, R.id.tv_commit);
        assertEquals("请选择正确的开始时间和结束时间", AccountSteps.toast());
        // Moving the end date to 2035 puts it after the 2030 start, which clears the date check.
        Screen.click(docs, R.id.tv_end_time);
        AccountSteps.pickDate(2035, 5, 1);
        Screen.type(docs, R.id.et_explain, "十年驾龄");
        Screen.click(docs, R.id.tv_commit);
        assertEquals("修改成功,资料提交成功将在1-2个工作日完成审核", AccountSteps.toast());
        // A successful save closes the screen; the profile behind it is still open and is used
        // again.
        assertTrue(docs.isFinishing());

        Screen.click(profile, R.id.rl_certificate_info);
        docs = Screen.next(profile);
        // The reopened screen shows the saved values; dates come back in year-month-day form, so
        // 2030, 5, 1 reads as "2030-05-01".
        assertEquals("李建国", text(docs, R.id.et_name));
        assertEquals("十年驾龄", text(docs, R.id.et_explain));
        assertEquals("2030-05-01", text(docs, R.id.tv_start_time));
        assertEquals("2035-05-01", text(docs, R.id.tv_end_time));
        // Unchanged, the documents go again as they are.
        Screen.click(docs, R.id.tv_commit);
        assertEquals("修改成功,资料提交成功将在1-2个工作日完成审核", AccountSteps.toast());
    }

    @Test
    public void driverEditsServiceData() {
        String phone = AccountSteps.registerByServer("1");
        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_service_info);
        UpdateDriverServiceActivity service = Screen.next(profile);
        // Until a business type is checked, saving stops there; the order range is checked next.
        Screen.click(service, R.id.tv_commit);
        assertEquals("业务类型至少选择一个", AccountSteps.toast());
        check(service, R.id.rg_business_type, 1);
        Screen.click(service, R.id.tv_commit);
        assertEquals("接单范围至少选择一个", AccountSteps.toast());
        check(service, R.id.rg_orders_range, 0);

        // A vehicle: type, number, load, volume and its three pictures.
        Screen.click(service, R.id.tv_tool);
        // Item 2 of the tool dialog is the one the saved row must later show as 面包车.
        AccountSteps.chooseItem(2);
        Screen.type(service, R.id.et_car_number, "豫G12345");
        Screen.type(service, R.id.et_load, "1.5");
        Screen.type(service, R.id.et_capacity, "6");
        // Adding a vehicle before its pictures is refused, starting with the driving licence.
        Screen.click(service, R.id.tv_add1);
        assertEquals("请上传驾驶证", AccountSteps.toast());
        int[] pictures = {R.id.iv_driver_license, R.id.iv_vehicle_license, R.id.iv_car_image};
        for (int i = 0; i < pictures.length; i++) {
            Screen.click(service, pictures[i]);
            AccountSteps.pickPicture(service, AccountSteps.picture("car" + i + ".png"));
        }
        Screen.click(service, R.id.tv_add1);
        // A regular route from 江苏省南京市 to 北京市朝阳区, picked from the district service.
        Screen.click(service, R.id.tv_add2);
        assertEquals("请输入出发地", AccountSteps.toast());
        // Positions in the region dialogs follow the order of the list the screen loaded; the
        // assertion on the saved route checks the names they produce.
        Screen.click(service, R.id.tv_select_province);
        AccountSteps.chooseItem(2);
        Screen.click(service, R.id.tv_select_city);
        AccountSteps.chooseItem(0);
        Screen.click(service, R.id.tv_select_province2);
        AccountSteps.chooseItem(0);
        Screen.click(service, R.id.tv_select_city2);
        AccountSteps.chooseItem(0);
        Screen.click(service, R.id.tv_select_area2);
        AccountSteps.chooseItem(2);
        Screen.click(service, R.id.tv_add2);
        // A delivery place and the whole country as scope.
        Screen.type(service, R.id.et_address, "建设路1号");
        Screen.click(service, R.id.tv_add3);
        ((CheckBox) service.findViewById(R.id.cb_nationwide)).setChecked(true);
        Screen.click(service, R.id.tv_add_business_scope);
        Screen.click(service, R.id.tv_commit);
        assertEquals("修改成功", AccountSteps.toast());

        Screen.click(profile, R.id.rl_service_info);
        service = Screen.next(profile);
        // Each row joins the texts of its views, each followed by a space, so the checks use
        // contains() rather than equals().
        List<String> cars = AccountSteps.rows(service, R.id.list_transport_tool);
        assertEquals(1, cars.size());
        assertTrue(cars.get(0), cars.get(0).contains("面包车") && cars.get(0).contains("豫G12345"));
        List<String> routes = AccountSteps.rows(service, R.id.list_regular_routes);
        assertEquals(1, routes.size());
        assertTrue(routes.get(0), routes.get(0).contains("江苏省南京市") && routes.get(0).contains("北京市朝阳区"));
        assertTrue(AccountSteps.rows(service, R.id.list_place).get(0).contains("建设路1号"));
        assertTrue(AccountSteps.rows(service, R.id.list_service_scope).get(0).contains("全国"));
        MultiLineRadioGroup types = service.findViewById(R.id.rg_business_type);
        // Only index 1 of the business types was checked, so exactly that one value comes back.
        assertEquals("[长途专线]", types.getCheckedValues().toString());
    }
}
