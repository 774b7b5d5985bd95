/*
 * Parses an authorisation reply map into four strings, each of which stays null when its key is
 * missing. The constructor splits result into pairs and keeps only result_code, auth_code and
 * user_id. When asked, unwrap strips one matching pair of quotes or braces from each value.
 */
package com.garritor.quickmatch51.domain;

import java.util.Map;

/**
 * Alipay authorisation result, built from the map AuthTask.authV2 returns (keys resultStatus,
 * result, memo). result holds key=value pairs joined by '&', e.g.
 * success=true&result_code=200&auth_code=xxx&user_id=xxx; with trimQuotes set, values wrapped
 * in quotes or braces are unwrapped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean trimQuotes) {
        // A null map leaves all four fields null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pieces that have no '=' or an empty key, such as "=x". A repeated key
            // overwrites the earlier value.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Splits at the first '=', so "a=b=c" gives the key "a" and the value "b=c".
            String value = pair.substring(eq + 1);
            if (trimQuotes) {
                value = unwrap(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    private static String unwrap(String value) {
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            // Only a matching pair is removed: "200" in quotes becomes 200 and {x} becomes x,
            // while a value like "200} or a lone quote is kept as it is.
            if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
