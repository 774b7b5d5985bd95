// Stand-in for the Alipay sign-in SDK's AuthTask (com.alipay.sdk.app). No sign-in happens: authV2
// answers as the user cancelling (resultStatus 6001) unless a test has set another answer with
// setAnswer. The answer is the SDK's map of "resultStatus", "memo" and "result".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static final String CANCELLED = "6001";

    private static volatile String answerStatus;
    private static volatile String answerResult;

    /**
     * Makes every later authV2 answer with this status and result (e.g.
     * "result_code=200&auth_code=..."); null status goes back to cancelled. For tests only.
     */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    public AuthTask(Activity activity) {
    }

    /**
     * Returns at once and ignores authInfo, unlike the real SDK, which blocks while the user signs
     * in.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        String status = answerStatus;
        if (status == null) {
            answer.put("resultStatus", CANCELLED);
            answer.put("memo", "用户取消");
            answer.put("result", "");
        } else {
            String result = answerResult;
            answer.put("resultStatus", status);
            answer.put("memo", "");
            answer.put("result", result == null ? "" : result);
        }
        return answer;
    }
}
