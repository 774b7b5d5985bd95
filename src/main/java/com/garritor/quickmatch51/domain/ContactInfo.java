package com.garritor.quickmatch51.domain;

/**
 * Contact ways of a registering logistics company, sent as the JSON text of contect_information.
 */
public class ContactInfo {
    /**
     * Gson uses the field names as the keys of contect_information's JSON text; renaming changes
     * what is sent.
     */
    private String qq;
    private String wechat;
    private String phone;

    public ContactInfo(String qq, String wechat, String phone) {
        this.qq = qq;
        this.wechat = wechat;
        this.phone = phone;
    }
}
