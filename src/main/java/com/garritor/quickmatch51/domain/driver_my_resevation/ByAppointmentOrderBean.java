/*
 * Holds one reply about orders as plain data: a status code, an error and a success message, and a
 * list of order records. Each record is an instance of the inner Data class, which carries the
 * order's places, goods, sizes, prices, contact and timing fields. Every value is set and read
 * through its own setter and getter, with no checks or conversion. Whatever a caller stores,
 * including null or 0, is exactly what later readers get back.
 */
package com.garritor.quickmatch51.domain.driver_my_resevation;

import java.util.List;

public class ByAppointmentOrderBean {

	/**
	 * The status code is kept as a String, so codes compare as text: "1" and "01" are different
	 * values. It stays null until setCode is called.
	 */
	private String code;
	/**
	 * The record list is null, not empty, until setData runs, so readers must handle both a null
	 * list and an empty one.
	 */
	private List<Data> data;
	/**
	 * The two message fields are independent, so a reply can carry an error message, a success
	 * message, both or neither.
	 */
	private String errorMessage;
	private String successMessage;
	
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
	 * list show up through getData.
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
	
	/**
	 * Data is an inner (non-static) class, so each record is bound to an enclosing
	 * ByAppointmentOrderBean and is built through one, for example bean.new Data(). Numeric fields
	 * read 0 and reference fields read null until their setters run.
	 */
	public class Data {
		/**
		 * PushPrice 智能派单： 司机报价
		 */
		private double PushPrice;
		/**
		 *  PushStatus 智能派单  1未接受、2已接受、10平单
		 */
		private String PushStatus;
		/**
		 * Prices are doubles, so sums use binary floating point: 0.1 + 0.2 gives
		 * 0.30000000000000004, not 0.3. An unset price reads 0.0, which looks the same as a real
		 * zero.
		 */
		private double add_price;
		private String except_load_time;
		private String go_place;
		
		private String go_place_detail;
		private int goods_count;
		private String goods_img;
		/**
		 * Both string lists are null until set and are stored by reference, like the outer data
		 * list.
		 */
		private List<String> goods_location_type;
		private String goods_name;
		private double goods_price;
		private List<String> goods_type;
		private double height;
		private double length;
		private String linkman;
		private String linkman_phone;
		/**
		 * load_time is an int, but except_load_time and publish_time are Strings. They are stored
		 * as given, with no date parsing or format check.
		 */
		private int load_time;
		/**
		 * mileage is a String in this record, while the Data record of
		 * WaitingForPullsGoodsOrderBean holds it as a double, so moving values between the two
		 * needs a conversion.
		 */
		private String mileage;
		private String off_place;
		
		private String off_place_detail;
		private int order_id;
		private String order_number;
		private double piece_height;
		private double piece_length;
		private double piece_weight;
		
		private double piece_width;
		
		
		private String publish_time;
		private int push_type;
		private String qq;
		/**
		 * shipperInfo is a plain String here, whereas WaitingForPullsGoodsOrderBean's record holds
		 * a nested ShipperInfo object under the same name.
		 */
		private String shipperInfo;
		private int shipper_id;
		
		private String shipper_memo;
		
		private String shipper_name;
		private double shipper_price;
		private String status;
		private int time_extend;
		
		/**
		 * transport_time 公布运输时间
		 */
		private int transport_time;
		
		/**
		 * transport_type 快递
		 *  零担
			整车
			物流包车

		 */
		private String transport_type;
		
		/**
		 * volamount
		 * 体积（立方米方数）
		 */
		private int volamount;
		
		private String wechat;
		private double weight;
		
		/**
		 * width  
	该货物宽度
		 */
		private double width;
		
		
		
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
		
		public void setGoods_count(int goods_count) {
			this.goods_count = goods_count;
		}
		public int getGoods_count() {
			return goods_count;
		}
		
		public void setShipperInfo(String shipperInfo) {
			this.shipperInfo = shipperInfo;
		}
		public String getShipperInfo() {
			return shipperInfo;
		}
		
		public void setShipper_memo(String shipper_memo) {
			this.shipper_memo = shipper_memo;
		}
		public String getShipper_memo() {
			return shipper_memo;
		}
		
		public void setPush_type(int push_type) {
			this.push_type = push_type;
		}
		public int getPush_type() {
			return push_type;
		}
		
		/**
		 * PushStatus is a String, so the codes listed on the field arrive as text such as "10" and
		 * must be compared with equals, not numerically.
		 */
		public void setPushStatus(String PushStatus) {
			this .PushStatus = PushStatus;
		}
		public String getPushStatus() {
			return PushStatus;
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
		
		public void setMileage(String mileage) {
			this.mileage = mileage;
		}
		public String getMileage() {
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
		
		public void setGoods_location_type(List<String> goods_location_type) {
			this.goods_location_type = goods_location_type;
		}
		public List<String> getGoods_location_type() {
			return goods_location_type;
		}
		
		/**
		 * Stores the value as given, with no rounding or range check, so a negative or NaN price
		 * is kept as is.
		 */
		public void setPushPrice(double PushPrice) {
			this .PushPrice = PushPrice;
		}
		public double getPushPrice() {
			return PushPrice;
		}
		
		/**
		 * Takes an int, so a volume holds whole units only: 2.5 cannot be stored, and a caller
		 * starting from a double must round or truncate first.
		 */
		public void setVolamount(int volamount) {
			this.volamount = volamount;
		}
		public int getVolamount() {
			return volamount;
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
		
		/**
		 * Any String is accepted here; nothing limits it to the transport types listed on the
		 * field.
		 */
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
		 * status is free text, and this class enforces no set of allowed values.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public String getStatus() {
			return status;
		}
		
	}
}
