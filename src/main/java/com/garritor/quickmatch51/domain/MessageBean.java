/*
 * Describes one pushed message for a recipient, identified by roleId together with roleType. It
 * holds the message text, push time, a target page and a read marker kept as a String. The
 * seven-argument constructor sets everything, and the setters change single fields afterwards.
 */
package com.garritor.quickmatch51.domain;

public class MessageBean {
    private int pushMessageId;//消息id
    /**
     * The read state is text, not a boolean, so any check must compare strings.
     */
    private String ifRead;//是否已读
    private int roleId;//人员id
    private String message;//消息内容
    private String pushTime;//接受时间
    private String gotoPage;//跳转页面
    /**
     * The roleType field has no comment of its own, but it pairs with roleId. The same numeric id
     * can appear under different role types.
     */
    private String roleType;

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public int getPushMessageId() {
        return pushMessageId;
    }

    public void setPushMessageId(int pushMessageId) {
        this.pushMessageId = pushMessageId;
    }

    public String getIfRead() {
        return ifRead;
    }

    public void setIfRead(String ifRead) {
        this.ifRead = ifRead;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getGotoPage() {
        return gotoPage;
    }

    public void setGotoPage(String gotoPage) {
        this.gotoPage = gotoPage;
    }

    /**
     * The roleType parameter comes second here but is declared last among the fields. Because
     * ifRead, message, pushTime and gotoPage are all Strings, swapping them still compiles.
     */
    public MessageBean(int pushMessageId, String roleType, String ifRead, int roleId, String message, String pushTime, String gotoPage) {
        this.pushMessageId = pushMessageId;
        this.roleType = roleType;
        this.ifRead = ifRead;
        this.roleId = roleId;
        this.message = message;
        this.pushTime = pushTime;
        this.gotoPage = gotoPage;
    }
}
