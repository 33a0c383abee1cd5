/*
 * Cart line for a product: ids, title, picture, count, price, colour, size, status, times and an
 * old price as strings, plus a checked flag. check is the only field with a setter. getExpireTime
 * adds the countdown in seconds to loadTime, the moment this object was built.
 */
package com.example.vo;

public class CarGoodsInfo {
	private String id;
	private String user_id;
	private String goods_id;
	private String goods_title;
	private String goods_picture;
	private String goods_num;
	private String goods_price;
	private String goods_color;
	private String goods_size;
	private String status;
	private String create_time;
	private String update_time;
	private String countdown;
	private String goods_old_price;
	/**
	 * Selection state that can change after construction through setCheck.
	 */
	private boolean check;
	/**
	 * Stamped once when the object is built; getExpireTime counts from this, not from create_time
	 * or update_time.
	 */
	private long loadTime = System.currentTimeMillis();

	public CarGoodsInfo(String id, String user_id, String goods_id,
			String goods_title, String goods_picture, String goods_num,
			String goods_price, String goods_color, String goods_size,
			String status, String create_time, String update_time,
			String countdown, String goods_old_price, boolean check) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.goods_id = goods_id;
		this.goods_title = goods_title;
		this.goods_picture = goods_picture;
		this.goods_num = goods_num;
		this.goods_price = goods_price;
		this.goods_color = goods_color;
		this.goods_size = goods_size;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.countdown = countdown;
		this.goods_old_price = goods_old_price;
		this.check = check;
	}

	public String getId() {
		return id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public String getGoods_picture() {
		return goods_picture;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_color() {
		return goods_color;
	}

	public String getGoods_size() {
		return goods_size;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getCountdown() {
		return countdown;
	}

	public String getGoods_old_price() {
		return goods_old_price;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	// countdown: seconds left when the list was loaded; end time in ms for CustomDigitalClock
	public long getExpireTime() {
		// Example: countdown "90" with loadTime 1000000 gives 1090000. A null or non-numeric
		// countdown makes Long.parseLong throw NumberFormatException.
		return loadTime + 1000 * Long.parseLong(countdown);
	}
}
