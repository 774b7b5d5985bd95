/*
 * Builds completed orders through the back end, then has shipper and driver rate each other in the
 * app's evaluate screens. It reads the results on the 待评价 page, on each side's 我的评价 screen, and on
 * a driver's evaluation list opened from a car search. completed() credits exactly the order's
 * price in coin before paying, so each order uses up what it was given. remark() rates straight
 * through the back end, picking the call by the rater's role type. The tests log in as different
 * users in turn, and PaySteps.token() returns whichever session the app holds after the last
 * login.
 */
package com.garritor.quickmatch51.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.activity.EvaluateDriverActivity;
import com.garritor.quickmatch51.activity.EvaluateShipperActivity;
import com.garritor.quickmatch51.activity.MyEvaluateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Evaluations of completed orders: the shipper's and the driver's, the evaluations each received, likes. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class EvaluateTest {

    /** An agreed order paid with coin, picked up and received: completed. */
    private static int completed(PaySteps.User shipper, PaySteps.User driver, String goods, String price) throws Exception {
        int orderId = PaySteps.agreed(shipper, driver, goods, price);
        PaySteps.coins(shipper, price);
        PaySteps.payWithCoins(shipper, orderId);
        PaySteps.pickUp(driver, orderId);
        // Only after the driver's pickup does the shipper's confirm of receipt complete the order.
        PaySteps.ok("PUT", "confirmGetGoods", PaySteps.session(shipper, "shipperId", String.valueOf(shipper.roleId),
                "orderId", String.valueOf(orderId)));
        return orderId;
    }

    /**
     * Rates the other side of orderId with remarkRank rank and the text content, with the other
     * three ranks fixed at 5; roleType "3" picks the shipper's call, any other value the driver's.
     */
    private static void remark(PaySteps.User from, int orderId, String rank, String content) {
        PaySteps.ok("POST", "3".equals(from.roleType) ? "request/shipperGiveDriverRemark" : "request/driverGiveShipperRemark",
                PaySteps.session(from, "orderId", String.valueOf(orderId), "remarkContent", content, "remarkRank", rank,
                        "integrationRank", "5", "communicateRank", "5", "integrityRank", "5"));
    }

    /**
     * The shipper rates through the screen and meets an order already rated; the driver rates
     * back; then each 我的评价 screen is read.
     */
    @Test
    public void shipperAndDriverEvaluateEachOther() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        completed(shipper, driver, "煤炭", "700");
        // The fertiliser's id is kept so it can be rated behind the open evaluate screen's back.
        int fertiliser = completed(shipper, driver, "化肥", "500");

        // The shipper rates the coal's driver 中评; the fertiliser was rated meanwhile elsewhere: refused.
        Activity main = PaySteps.login(shipper);
        Activity orders = PaySteps.openMine(main, R.id.tv_evaulate);
        String text = PaySteps.page(orders, 3);
        assertTrue(text, text.contains("货物名称:煤炭") && text.contains("货物名称:化肥") && text.contains("运费:700.00元"));
        PaySteps.tap(orders, R.id.tv_evaluate, "煤炭");
        Activity evaluate = PaySteps.next(orders, EvaluateDriverActivity.class);
        Screen.click(evaluate, R.id.tv_middle);
        Screen.type(evaluate, R.id.et_content, "来得有点晚");
        Screen.click(evaluate, R.id.tv_evaulate);
        assertEquals("评价成功", PaySteps.toast());
        assertTrue(evaluate.isFinishing());
        PaySteps.tap(orders, R.id.tv_evaluate, "化肥");
        evaluate = PaySteps.next(orders, EvaluateDriverActivity.class);
        // Sent with the token the app holds, the shipper's, while the evaluate screen is open, so
        // the screen's own submit meets an already rated order and the screen stays open.
        PaySteps.ok("POST", "request/shipperGiveDriverRemark", "token", PaySteps.token(), "orderId", String.valueOf(fertiliser),
                "remarkContent", "", "remarkRank", "1", "integrationRank", "5", "communicateRank", "4", "integrityRank", "5");
        Screen.click(evaluate, R.id.tv_evaulate);
        assertEquals("该订单已评价", PaySteps.toast());
        assertFalse(evaluate.isFinishing());

        // The driver's 待评价 tab opens the shipper's evaluation: 差评 for the coal.
        Activity driverMain = PaySteps.login(driver);
        orders = PaySteps.openMine(driverMain, R.id.tv_evaulate);
        text = PaySteps.page(orders, 3);
        assertTrue(text, text.contains("货物名称:煤炭") && text.contains("货物名称:化肥"));
        PaySteps.tap(orders, R.id.tv_evaluate, "煤炭");
        evaluate = PaySteps.next(orders, EvaluateShipperActivity.class);
        // The driver's evaluate screen shows the freight with one decimal (700.0), while the list
        // shows two (700.00).
        assertTrue(Screen.text(evaluate).contains("运费:700.0元"));
        Screen.click(evaluate, R.id.tv_bad);
        Screen.type(evaluate, R.id.et_content, "装货太慢");
        Screen.click(evaluate, R.id.tv_evaulate);
        assertEquals("评价成功", PaySteps.toast());
        text = PaySteps.page(orders, 3);
        // Only the coal, which the driver has now rated, leaves the driver's 待评价 page; the
        // fertiliser stays.
        assertTrue(text, !text.contains("煤炭") && text.contains("货物名称:化肥"));

        // The driver's 我的评价: the two evaluations the shipper gave, by rank.
        Activity mine = PaySteps.openGrid(driverMain, 3);
        assertTrue(mine instanceof EvaluateActivity);
        text = PaySteps.page(mine, 0);
        assertTrue(text, text.contains("此用户没有给出任何评价") && text.contains(shipper.phone) && text.contains("全部(1)"));
        text = PaySteps.page(mine, 1);
        // Page 1 holds the 中评 text the shipper wrote and counts the two completed deals; page 0
        // holds one entry with the shipper's phone and the no-evaluation line.
        assertTrue(text, text.contains("来得有点晚") && text.contains("成交2次") && !text.contains("此用户没有给出任何评价"));
        assertTrue(PaySteps.page(mine, 2).contains("全部(0)"));

        // The shipper's 我的评价: the coal the driver rated 差评 is in the bad tab only.
        mine = PaySteps.openGrid(PaySteps.login(shipper), 4);
        assertTrue(mine instanceof MyEvaluateActivity);
        // The coal shows only after rl_bad is clicked, with 差评 and without the fertiliser, which
        // the driver never rated.
        assertFalse(Screen.text(mine).contains("煤炭"));
        Screen.click(mine, R.id.rl_bad);
        text = Screen.text(mine);
        assertTrue(text, text.contains("货物名称:煤炭") && text.contains("差评") && !text.contains("化肥"));
    }

    /**
     * Two shippers rate the same driver, and the second likes and unlikes those remarks from the
     * driver's evaluation list.
     */
    @Test
    public void aShipperLikesADriversEvaluations() throws Exception {
        PaySteps.User driver = PaySteps.register("1");
        PaySteps.User first = PaySteps.register("3");
        PaySteps.User second = PaySteps.register("3");
        // The first shipper gives two remarks, of rank "1" and "2", and the second gives one of
        // rank "1", so the driver has three remarks from two shippers.
        remark(first, completed(first, driver, "纸箱", "300"), "1", "准时送达");
        remark(first, completed(first, driver, "木箱", "200"), "2", "一般");
        remark(second, completed(second, driver, "布料", "400"), "1", "服务很好");
        // An open order of the second shipper gives it the car search through which the driver's
        // evaluations are reached.
        PaySteps.ok("POST", "addOrder", PaySteps.session(second, "goods_name", "陶瓷", "goods_count", "1", "weight", "1",
                "go_place", "江西省景德镇市", "off_place", "上海市上海市"));

        // The second shipper opens the driver's evaluations from the car search of its open order.
        Activity reservations = PaySteps.openGrid(PaySteps.login(second), 2);
        PaySteps.page(reservations, 0);
        PaySteps.tap(reservations, R.id.tv_search_cars, "陶瓷");
        PaySteps.tap(reservations, R.id.ll_evaulate, driver.phone);
        Activity evaluations = PaySteps.next(reservations, EvaluateActivity.class);
        String text = PaySteps.page(evaluations, 0);
        // Only the two rank "1" remarks are listed and 一般 is not; the later 服务很好 sits above 准时送达.
        assertTrue(text, text.contains("准时送达") && text.contains("服务很好") && !text.contains("一般") && text.contains("全部(2)"));
        assertTrue(text, text.indexOf("服务很好") < text.indexOf("准时送达") && text.contains("双方共成交2次"));

        // Tapping the same like twice toggles it: the count shows 1, then falls back to the bare
        // 点赞 label.
        PaySteps.tap(evaluations, R.id.rl_praise_bg, "准时送达");
        assertEquals("点赞成功", PaySteps.toast());
        assertEquals("1", praises(evaluations, "准时送达"));
        PaySteps.tap(evaluations, R.id.rl_praise_bg, "准时送达");
        assertEquals("取消点赞成功", PaySteps.toast());
        assertEquals("点赞", praises(evaluations, "准时送达"));
        PaySteps.tap(evaluations, R.id.rl_praise_bg, "服务很好");
        assertEquals("点赞成功", PaySteps.toast());
        // After the toggles, only 服务很好 is still liked, and the first rank "1" row from remarkList
        // must carry that single like.
        assertEquals(1, PaySteps.rows(PaySteps.ok("GET", "request/remarkList", "token", PaySteps.token(), "roleType", "1",
                "roleId", String.valueOf(driver.roleId), "remarkRank", "1")).getJSONObject(0).getInt("like_account"));

        // 合作最多: the first shipper, with two deals with the driver, comes first.
        ViewGroup labels = PaySteps.pageView(evaluations, 0).findViewById(R.id.rg_label);
        // Label 1 is 合作最多: the first shipper, with two deals, now puts 准时送达 above 服务很好, and the
        // like on 服务很好 is kept.
        labels.getChildAt(1).performClick();
        Screen.settle();
        text = PaySteps.page(evaluations, 0);
        assertTrue(text, text.indexOf("准时送达") < text.indexOf("服务很好") && text.contains("合作最多(2)"));
        assertEquals("1", praises(evaluations, "服务很好"));
    }

    /** The like count the row showing text shows. */
    private static String praises(Activity activity, String text) {
        // PaySteps.views keeps only the tv_praise_count views inside a row showing text, and the
        // first one is read, so no match throws instead of returning.
        return ((TextView) PaySteps.views(activity.getWindow().getDecorView(), R.id.tv_praise_count, text).get(0)).getText().toString();
    }
}
