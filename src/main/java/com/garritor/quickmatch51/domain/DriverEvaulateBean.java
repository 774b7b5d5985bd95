/*
 * Carries one evaluation entry as a mutable bean: praise, deal, success and remark counts, the
 * remark text and times, a shipper id, a nick_name and head_img, and the ifPraise flag. It has no
 * behavior beyond storing and returning these values. Its only constructor takes all twelve of
 * them, so there is no no-arg way to create an instance.
 */
package com.garritor.quickmatch51.domain;

public class DriverEvaulateBean {
    /*
    **
     * remark_id      ':
     * 评价时间remark_time ':,
     * 评论内容  remark_content  ':
     * 交易次数  deal_count  ':
     * 点赞个数 :praise_count
     * 发货人id shipper_id ':1,
     * 订单成功次数 success_count  ':
     * 评论id remark_id  ':
     * 评论数量remark_count  ':
     * 用户名 nick_name ':
     * 头像路径head_img   
        ifPraise':true,
        "create_time":  ':
     */
    private int praise_count;
    private String create_time;
    private int success_count;
    private String nick_name;
    private String remark_time;
    private int deal_count;
    private int shipper_id;
    /**
     * ifPraise is exposed through isIfPraise and setIfPraise, so under JavaBeans naming its
     * property name is ifPraise.
     */
    private boolean ifPraise;
    private String remark_content;
    private int remark_count;
    private int remark_id;

    /**
     * head_img is declared apart from the other fields, but it is still the last constructor
     * argument.
     */
    private String head_img;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    /**
     * The arguments follow the field declaration order, with head_img last. Six of them are ints:
     * praise_count, success_count, deal_count, shipper_id, remark_count and remark_id. Passing any
     * two in swapped positions compiles and stores the wrong counts, so check each position when
     * adding a field.
     */
    public DriverEvaulateBean(int praise_count, String create_time, int success_count, String nick_name, String remark_time, int deal_count, int shipper_id, boolean ifPraise, String remark_content, int remark_count, int remark_id, String head_img) {
        this.praise_count = praise_count;
        this.create_time = create_time;
        this.success_count = success_count;
        this.nick_name = nick_name;
        this.remark_time = remark_time;
        this.deal_count = deal_count;
        this.shipper_id = shipper_id;
        this.ifPraise = ifPraise;
        this.remark_content = remark_content;
        this.remark_count = remark_count;
        this.remark_id = remark_id;
        this.head_img = head_img;
    }

    public int getSuccess_count() {
        return success_count;
    }

    public void setSuccess_count(int success_count) {
        this.success_count = success_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getRemark_time() {
        return remark_time;
    }

    public void setRemark_time(String remark_time) {
        this.remark_time = remark_time;
    }

    public int getDeal_count() {
        return deal_count;
    }

    public void setDeal_count(int deal_count) {
        this.deal_count = deal_count;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public boolean isIfPraise() {
        return ifPraise;
    }

    public void setIfPraise(boolean ifPraise) {
        this.ifPraise = ifPraise;
    }

    public String getRemark_content() {
        return remark_content;
    }

    public void setRemark_content(String remark_content) {
        this.remark_content = remark_content;
    }

    /**
     * remark_count is held independently of remark_id and remark_content, and nothing here keeps
     * them consistent.
     */
    public int getRemark_count() {
        return remark_count;
    }

    public void setRemark_count(int remark_count) {
        this.remark_count = remark_count;
    }

    public int getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(int remark_id) {
        this.remark_id = remark_id;
    }
}
