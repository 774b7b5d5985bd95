package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.activity.OrderProcessActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 已完成订单, an order's detail with its process timeline, and sharing the order's print page. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class OrderDetailTest {

    @Test
    public void completedOrderShowsItsDetailTimelineAndShares() throws Exception {
        OrderSteps.User shipper = OrderSteps.register("3");
        OrderSteps.User driver = OrderSteps.register("1");
        int wood = 0;
        for (String goods : new String[]{"木材", "钢材"}) {
            int order = OrderSteps.arrived(shipper, driver, goods, "900");
            OrderSteps.ok("PUT", "confirmGetGoods", OrderSteps.session(shipper, "orderId", String.valueOf(order)));
            wood = wood == 0 ? order : wood;
        }
        OrderSteps.arrived(shipper, driver, "家具", "1500");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        // 已完成订单: the two received orders, not the one still waiting for its receipt.
        Activity main = OrderSteps.login(shipper);
        CompleteActivity complete = OrderSteps.openFromMine(main, R.id.tv_complete, CompleteActivity.class);
        String text = Screen.text(complete);
        assertTrue(text, text.contains("货物名称:木材") && text.contains("货物名称:钢材") && !text.contains("家具")
                && text.contains("运费:900") && !text.contains("完成时间:暂无"));

        // The wood's detail: the goods, places, contacts and the driver who carried it.
        OrderSteps.tap(complete.getWindow().getDecorView(), R.id.rl_orders, "木材");
        OrderDetailActivity detail = OrderSteps.next(complete, OrderDetailActivity.class);
        text = Screen.text(detail);
        assertTrue(text, text.contains("木材") && text.contains("广东省深圳市一号路") && text.contains("江苏省苏州市二号路")
                && text.contains("李四") && text.contains("张三") && text.contains("13800000000")
                && text.contains("日用百货, 机械设备") && text.contains("轻拿轻放") && text.contains(driver.phone));

        // 订单进程: the steps, the latest first.
        Screen.click(detail, R.id.rl_order_info);
        OrderProcessActivity process = OrderSteps.next(detail, OrderProcessActivity.class);
        text = Screen.text(process);
        assertTrue(text, text.indexOf("确认送货") < text.indexOf("送达时间") && text.indexOf("送达时间") < text.indexOf("接货时间")
                && text.indexOf("接货时间") < text.indexOf("订单付款") && text.indexOf("订单付款") < text.indexOf("同意报价")
                && text.indexOf("同意报价") < text.indexOf("订单发布") && text.indexOf("确认送货") >= 0);

        // Share: WeChat gets the order's print page.
        Screen.click(detail, R.id.tv_title_right);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_wechat).performClick();
        Screen.settle();
        Intent toWeChat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWeChat.getExtras());
        assertEquals(ApiUrls.ORDER_SHARE_URL + wood, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
