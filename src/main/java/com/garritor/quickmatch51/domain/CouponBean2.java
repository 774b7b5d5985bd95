/*
 * Holds one coupon's begin and end times, owner id, name, order number, amount, limit and two
 * status strings, filled by one of two constructors and then read or changed through getters and
 * setters. Times and status values are plain Strings, so no date parsing or value check happens
 * here.
 */
package com.garritor.quickmatch51.domain;

public class CouponBean2 {
	private String couponEndTime;
	private int couponUserId;
	private String couponName;
	private int couponOrder;
	private String couponBeginTime;
	private double couponMoney;
	private String ifUsed;
	private double couponLimit;



	private String couponFailue;

	/**
	 * Nine-argument form that sets every field; couponEndTime comes first and couponBeginTime
	 * fifth, both Strings, so swapping them compiles without error.
	 */
	public CouponBean2(String couponEndTime, int couponUserId, String couponName, int couponOrder, String couponBeginTime, double couponMoney, String ifUsed, double couponLimit, String couponFailue) {
		this.couponEndTime = couponEndTime;
		this.couponUserId = couponUserId;
		this.couponName = couponName;
		this.couponOrder = couponOrder;
		this.couponBeginTime = couponBeginTime;
		this.couponMoney = couponMoney;
		this.ifUsed = ifUsed;
		this.couponLimit = couponLimit;
		this.couponFailue = couponFailue;
	}

	/**
	 * Six-argument form: couponOrder stays 0 and ifUsed and couponFailue stay null until their
	 * setters run, so a caller cannot tell an unset order from order 0.
	 */
	public CouponBean2(String couponEndTime, int couponUserId, String couponName, String couponBeginTime, double couponMoney, double couponLimit) {
		this.couponEndTime = couponEndTime;
		this.couponUserId = couponUserId;
		this.couponName = couponName;

		this.couponBeginTime = couponBeginTime;
		this.couponMoney = couponMoney;

		this.couponLimit = couponLimit;
	}

	public int getCouponUserId() {
		return couponUserId;
	}

	public void setCouponUserId(int couponUserId) {
		this.couponUserId = couponUserId;
	}

	public String getCouponEndTime() {
		return couponEndTime;
	}

	public void setCouponEndTime(String couponEndTime) {
		this.couponEndTime = couponEndTime;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public int getCouponOrder() {
		return couponOrder;
	}

	public void setCouponOrder(int couponOrder) {
		this.couponOrder = couponOrder;
	}

	public String getCouponBeginTime() {
		return couponBeginTime;
	}

	public void setCouponBeginTime(String couponBeginTime) {
		this.couponBeginTime = couponBeginTime;
	}

	public double getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getIfUsed() {
		return ifUsed;
	}

	public void setIfUsed(String ifUsed) {
		this.ifUsed = ifUsed;
	}

	public double getCouponLimit() {
		return couponLimit;
	}

	public void setCouponLimit(double couponLimit) {
		this.couponLimit = couponLimit;
	}

	public String getCouponFailue() {
		return couponFailue;
	}

	public void setCouponFailue(String couponFailue) {
		this.couponFailue = couponFailue;
	}
}
