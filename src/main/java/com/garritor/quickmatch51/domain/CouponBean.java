/*
 * Holds a coupon's amount, expiry time and note in private fields.
 */
package com.garritor.quickmatch51.domain;

public class CouponBean {
    // 优惠券金额
    private double money;

    // 优惠券到期时间
    private String time;

    // 优惠券备注信息
    private String desc;

}
