package com.garritor.quickmatch51.domain;

/**
 * Alipay payment result, built from the string PayTask.pay returns, of the form
 * resultStatus={9000};memo={...};result={...}. 9000 is paid, 8000 is being confirmed, anything
 * else (6001 cancelled, 4000 failed) is not paid.
 */
public class PayResult {
    /**
     * Stays null when the input is null, lacks the "resultStatus={" prefix, or has no closing
     * brace after it.
     */
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String start = "resultStatus={";
        int from = rawResult.indexOf(start);
        if (from < 0) {
            return;
        }
        from += start.length();
        // The search starts after the opening brace, so the status ends at the first "}". For
        // example, "resultStatus={9000};memo={}" yields "9000".
        int to = rawResult.indexOf('}', from);
        if (to >= 0) {
            resultStatus = rawResult.substring(from, to);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
