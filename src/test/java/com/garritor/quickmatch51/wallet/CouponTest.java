/*
 * Checks the coupon screen's three tabs against coupons issued through the admin endpoint: two
 * whose end date lies far ahead and one whose end date has passed. The unused tab lists the two
 * live ones as threshold then amount, the used tab is empty because nothing was spent, and the
 * expired tab shows only the ended one.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The coupon tabs: the coupons issued to the account, unused and expired. */
@RunWith(AppTestRunner.class)
public class CouponTest {

    /**
     * The phone is the userName; the begin date is the same for each coupon, so only amount,
     * threshold and end date tell them apart.
     */
    private static void issue(String phone, String money, String limit, String end) {
        Backend.text("POST", "admin/coupon", "userName", phone, "couponName", "运费券", "couponMoney", money,
                "couponLimit", limit, "couponBeginTime", "2020-01-01", "couponEndTime", end);
    }

    @Test
    public void unusedUsedAndExpiredTabs() {
        String phone = WalletSteps.register("Driver");
        issue(phone, "10", "100", "2099-12-31");
        issue(phone, "5", "30", "2099-12-31");
        // Its end date is in the past, so it belongs on the expired tab only.
        issue(phone, "8", "50", "2020-06-30");

        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity coupons = WalletSteps.open(wallet, R.id.rl_coupon);
        String unused = Screen.text(coupons);
        // Amounts come back as decimals ("10" shows as "10.0"), with the threshold line above the
        // amount line.
        assertTrue(unused, unused.contains("满100.0立减\n¥10.0") && unused.contains("满30.0立减\n¥5.0"));
        assertFalse(unused, unused.contains("¥8.0"));

        Screen.click(coupons, R.id.rl_used);
        assertFalse("nothing was spent yet", Screen.text(coupons).contains("立减"));

        Screen.click(coupons, R.id.rl_expired);
        String expired = Screen.text(coupons);
        assertTrue(expired, expired.contains("满50.0立减\n¥8.0"));
        assertFalse(expired, expired.contains("¥10.0") || expired.contains("¥5.0"));
    }
}
