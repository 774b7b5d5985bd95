/*
 * Holds a reply as plain data: a status code, an error and a success message, and a list of order
 * records, all set and read through plain setters and getters with no checks. Each record is an
 * inner Data instance carrying the order's places, goods, sizes, prices, times, contact and role
 * fields. Each Data also holds one nested ShipperInfo object with separate shipper details.
 * Because both inner classes are non-static, a ShipperInfo is tied to a Data instance, and a Data
 * is tied to a bean instance.
 */
package com.garritor.quickmatch51.domain.driver_my_resevation;

import java.util.List;

public class WaitingForPullsGoodsOrderBean {

	/**
	 * The code is compared as text, not as a number, and is null until setCode runs.
	 */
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
	 * Stores the caller's list by reference rather than copying it; data is null, not empty, until
	 * this is called.
	 */
	public void setData(List<Data> data) {
		this.data = data;
	}
	public List<Data> getData() {
		return data;
	}
	
	/**
	 * The error and success messages are independent, and nothing here stops both from being set
	 * at once.
	 */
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
	
	/**
	 * Data is an inner (non-static) class, so each record is created through an enclosing bean,
	 * for example bean.new Data(). Primitive fields read 0 and object fields read null until set.
	 */
	public class Data {
		private double add_price;
		private String delivery_time;
		/**
		 * driver_price sits beside shipper_price, add_price and goods_price. None of them is
		 * computed from another here, and each reads 0.0 when unset, so a missing price and a zero
		 * price look alike.
		 */
		private double driver_price;
		private String except_load_time;
		private String go_place;
		private int goods_count;
		private String goods_img;
		private List<String> goods_location_type;
		private String goods_name;
		private double goods_price;
		private List<String> goods_type;
		private double height;
		private double length;
		private String linkman;
		private String linkman_phone;
		private int load_time;
		/**
		 * mileage is a double here but a String in ByAppointmentOrderBean. Converting that text,
		 * for example "12.5", with Double.parseDouble throws NumberFormatException on non-numeric
		 * input.
		 */
		private double mileage;
		private String off_place;
		private int order_id;
		private String order_number;
		/**
		 * payment_time and delivery_time are Strings stored as given, with no parsing or ordering
		 * check between them.
		 */
		private String payment_time;
		private double piece_height;
		private double piece_length;
		private double piece_weight;
		private String publish_time;
		private int push_type;
		private String qq;
		/**
		 * role_id and role_type are plain ints with no meaning or range defined in this class;
		 * both read 0 when unset.
		 */
		private int role_id;
		private int role_type;
		private int safe;
		/**
		 * shipperInfo stays null until set, so a chain such as getShipperInfo().getShipper_name()
		 * throws NullPointerException on a record that never received one.
		 */
		private ShipperInfo shipperInfo;
		private int shipper_id;
		private String shipper_memo;
		private String shipper_name;
		private double shipper_price;
		private String status;
		private int time_extend;
		private int transport_time;
		private String transport_type;
		private int volamount;
		private String wechat;
		private double weight;
		private double width;
		/**
		 * go_place_detail and off_place_detail are independent of go_place and off_place; nothing
		 * here keeps the pairs consistent.
		 */
		private String go_place_detail;
		private String off_place_detail;
		private double piece_width;
		
		public void setGo_place_detail(String go_place_detail) {
			this.go_place_detail = go_place_detail;
		}
		public String getGo_place_detail() {
			return go_place_detail;
		}
		
		
		public void setOff_place_detail(String off_place_detail) {
			this.off_place_detail = off_place_detail;
		}
		public String getOff_place_detail() {
			return off_place_detail;
		}
		
		
		public void setPiece_width(double piece_width) {
			this.piece_width = piece_width;
		}
		public double getPiece_width() {
			return piece_width;
		}
		
		
		
		public void setTransport_time(int transport_time) {
			this.transport_time = transport_time;
		}
		public int getTransport_time() {
			return transport_time;
		}
		
		
		public void setGoods_price(double goods_price) {
			this.goods_price = goods_price;
		}
		public double getGoods_price() {
			return goods_price;
		}
		
		
		public void setOrder_number(String order_number) {
			this.order_number = order_number;
		}
		public String getOrder_number() {
			return order_number;
		}
		
		
		public void setPayment_time(String payment_time) {
			this.payment_time = payment_time;
		}
		public String getPayment_time() {
			return payment_time;
		}
		
		
		public void setGoods_count(int goods_count) {
			this.goods_count = goods_count;
		}
		public int getGoods_count() {
			return goods_count;
		}
		
		
		/**
		 * Keeps the given ShipperInfo object itself, so later changes to that object are visible
		 * through this record.
		 */
		public void setShipperInfo(ShipperInfo shipperInfo) {
			this.shipperInfo = shipperInfo;
		}
		public ShipperInfo getShipperInfo() {
			return shipperInfo;
		}
		
		
		public void setDelivery_time(String delivery_time) {
			this.delivery_time = delivery_time;
		}
		public String getDelivery_time() {
			return delivery_time;
		}
		
		
		public void setShipper_memo(String shipper_memo) {
			this.shipper_memo = shipper_memo;
		}
		public String getShipper_memo() {
			return shipper_memo;
		}
		
		
		public void setDriver_price(double driver_price) {
			this.driver_price = driver_price;
		}
		public double getDriver_price() {
			return driver_price;
		}
		
		
		public void setPush_type(int push_type) {
			this.push_type = push_type;
		}
		public int getPush_type() {
			return push_type;
		}
		
		
		public void setShipper_price(double shipper_price) {
			this.shipper_price = shipper_price;
		}
		public double getShipper_price() {
			return shipper_price;
		}
		
		
		public void setRole_id(int role_id) {
			this.role_id = role_id;
		}
		public int getRole_id() {
			return role_id;
		}
		
		
		public void setGo_place(String go_place) {
			this.go_place = go_place;
		}
		public String getGo_place() {
			return go_place;
		}
		
		
		public void setLoad_time(int load_time) {
			this.load_time = load_time;
		}
		public int getLoad_time() {
			return load_time;
		}
		
		
		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}
		public String getPublish_time() {
			return publish_time;
		}
		
		
		public void setTime_extend(int time_extend) {
			this.time_extend = time_extend;
		}
		public int getTime_extend() {
			return time_extend;
		}
		
		
		public void setPiece_length(double piece_length) {
			this.piece_length = piece_length;
		}
		public double getPiece_length() {
			return piece_length;
		}
		
		
		public void setHeight(double height) {
			this.height = height;
		}
		public double getHeight() {
			return height;
		}
		
		
		public void setMileage(double mileage) {
			this.mileage = mileage;
		}
		public double getMileage() {
			return mileage;
		}
		
		
		public void setQq(String qq) {
			this.qq = qq;
		}
		public String getQq() {
			return qq;
		}
		
		
		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}
		public String getGoods_name() {
			return goods_name;
		}
		
		
		/**
		 * The list is stored by reference and stays null until set; an empty list and an unset one
		 * are distinct states.
		 */
		public void setGoods_location_type(List<String> goods_location_type) {
			this.goods_location_type = goods_location_type;
		}
		public List<String> getGoods_location_type() {
			return goods_location_type;
		}
		
		
		/**
		 * Only whole numbers fit in an int, so a fractional volume must be rounded or truncated
		 * before this call.
		 */
		public void setVolamount(int volamount) {
			this.volamount = volamount;
		}
		public int getVolamount() {
			return volamount;
		}
		
		
		public void setRole_type(int role_type) {
			this.role_type = role_type;
		}
		public int getRole_type() {
			return role_type;
		}
		
		
		public void setAdd_price(double add_price) {
			this.add_price = add_price;
		}
		public double getAdd_price() {
			return add_price;
		}
		
		
		public void setPiece_weight(double piece_weight) {
			this.piece_weight = piece_weight;
		}
		public double getPiece_weight() {
			return piece_weight;
		}
		
		
		public void setLength(double length) {
			this.length = length;
		}
		public double getLength() {
			return length;
		}
		
		
		public void setWechat(String wechat) {
			this.wechat = wechat;
		}
		public String getWechat() {
			return wechat;
		}
		
		
		public void setWeight(double weight) {
			this.weight = weight;
		}
		public double getWeight() {
			return weight;
		}
		
		
		public void setExcept_load_time(String except_load_time) {
			this.except_load_time = except_load_time;
		}
		public String getExcept_load_time() {
			return except_load_time;
		}
		
		
		public void setPiece_height(double piece_height) {
			this.piece_height = piece_height;
		}
		public double getPiece_height() {
			return piece_height;
		}
		
		
		public void setLinkman(String linkman) {
			this.linkman = linkman;
		}
		public String getLinkman() {
			return linkman;
		}
		
		
		public void setOff_place(String off_place) {
			this.off_place = off_place;
		}
		public String getOff_place() {
			return off_place;
		}
		
		
		public void setTransport_type(String transport_type) {
			this.transport_type = transport_type;
		}
		public String getTransport_type() {
			return transport_type;
		}
		
		
		public void setWidth(double width) {
			this.width = width;
		}
		public double getWidth() {
			return width;
		}
		
		
		/**
		 * Any int is stored as given, with no range check.
		 */
		public void setSafe(int safe) {
			this.safe = safe;
		}
		public int getSafe() {
			return safe;
		}
		
		
		public void setShipper_id(int shipper_id) {
			this.shipper_id = shipper_id;
		}
		public int getShipper_id() {
			return shipper_id;
		}
		
		
		public void setLinkman_phone(String linkman_phone) {
			this.linkman_phone = linkman_phone;
		}
		public String getLinkman_phone() {
			return linkman_phone;
		}
		
		
		public void setGoods_type(List<String> goods_type) {
			this.goods_type = goods_type;
		}
		public List<String> getGoods_type() {
			return goods_type;
		}
		
		
		/**
		 * This shipper_name is separate from the one inside ShipperInfo, and setting one leaves
		 * the other unchanged.
		 */
		public void setShipper_name(String shipper_name) {
			this.shipper_name = shipper_name;
		}
		public String getShipper_name() {
			return shipper_name;
		}
		
		
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public int getOrder_id() {
			return order_id;
		}
		
		
		public void setGoods_img(String goods_img) {
			this.goods_img = goods_img;
		}
		public String getGoods_img() {
			return goods_img;
		}
		
		
		/**
		 * status is free text; this class defines no allowed values.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public String getStatus() {
			return status;
		}
		
		/**
		 * ShipperInfo is a non-static inner class of Data, so an instance is created through a
		 * record, for example data.new ShipperInfo(). All five of its fields are Strings that stay
		 * null until set.
		 */
		public  class ShipperInfo {
			private String contect_information;
			private String create_time;
			private String points;
			private String register_place;
			private String shipper_name;
			
			public void setContect_information(String contect_information) {
				this.contect_information = contect_information;
			}
			public String getContect_information() {
				return contect_information;
			}
			
			
			/**
			 * create_time is stored as given, with no parsing into a date.
			 */
			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}
			public String getCreate_time() {
				return create_time;
			}
			
			
			public void setRegister_place(String register_place) {
				this.register_place = register_place;
			}
			public String getRegister_place() {
				return register_place;
			}
			
			
			public void setShipper_name(String shipper_name) {
				this.shipper_name = shipper_name;
			}
			public String getShipper_name() {
				return shipper_name;
			}
			
			
			
			/**
			 * points is a String, so it must be parsed before any arithmetic; for example, "12" +
			 * "3" concatenates to "123" rather than summing to 15.
			 */
			public void setPoints(String points) {
				this.points = points;
			}
			public String getPoints() {
				return points;
			}
			
			
		}
		
		}
}
