// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app). No payment is made: pay
// answers as the user cancelling (resultStatus 6001) unless a test has set another answer with
// setAnswer. The answer has the SDK's string form
// "resultStatus={...};memo={...};result={...}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static volatile String answerStatus;
    private static volatile String answerResult;

    /**
     * Makes every later pay answer with this status and result; null status goes back to
     * cancelled. For tests only.
     */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and ignores orderInfo, unlike the real SDK, which blocks during payment.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = answerStatus;
        if (status == null) {
            return "resultStatus={" + CANCELLED + "};memo={用户取消};result={}";
        }
        String result = answerResult;
        return "resultStatus={" + status + "};memo={};result={" + (result == null ? "" : result) + "}";
    }
}
