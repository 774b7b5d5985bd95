/*
 * Holds a reply as plain data: a status code, an error and a success message, and a list of short
 * order records, all read and written through plain setters and getters with no checks. The inner
 * Data record has fewer fields than the Data records in the other two beans. Like them, it is an
 * inner class, so each instance belongs to an enclosing DriverMyResevationBean.
 */
package com.garritor.quickmatch51.domain.driver_my_resevation;

import java.util.List;

public class DriverMyResevationBean {

	private String code;
	private List<Data> data;
	private String errorMessage;
	private String successMessage;
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	/**
	 * Keeps the passed list itself rather than a copy; data stays null, not empty, until this is
	 * called.
	 */
	public void setData(List<Data> data) {
		this.data = data;
	}
	public List<Data> getData() {
		return data;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}
	public String getSuccessMessage() {
		return successMessage;
	}
	
	public class Data {
		private String goods_name;
		private double shipper_price;
		private String go_place;
		private String publish_time;
		/**
		 * price and shipper_price are separate doubles; neither is derived from the other here,
		 * and both read 0.0 until set.
		 */
		private double price;
		private String order_number;
		private int safe;
		private int order_id;
		private String off_place;
		
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getGoods_name() {
			return goods_name;
		}
		
		public void setShipper_price(double shipper_price) {
			this.shipper_price = shipper_price;
		}
		public double getShipper_price() {
			return shipper_price;
		}
		
		public void setGo_place(String go_place) {
			this.go_place = go_place;
		}
		public String getGo_place() {
			return go_place;
		}
		
		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}
		public String getPublish_time() {
			return publish_time;
		}
		
		public void setPrice(double price) {
			this.price = price;
		}
		public double getPrice() {
			return price;
		}
		
		public void setOrder_number(String order_number) {
			this.order_number = order_number;
		}
		public String getOrder_number() {
			return order_number;
		}
		
		/**
		 * No range check is made, so any int, including a negative one, is stored as given.
		 */
		public void setSafe(int safe) {
			this.safe = safe;
		}
		public int getSafe() {
			return safe;
		}
		
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public int getOrder_id() {
			return order_id;
		}
		
		public void setOff_place(String off_place) {
			this.off_place = off_place;
		}
		public String getOff_place() {
			return off_place;
		}
		
	}
}
