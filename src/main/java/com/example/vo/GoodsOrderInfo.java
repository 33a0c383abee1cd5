/*
 * Ordered-goods row with image, title, colour, size, price and count as strings, and an optional
 * countdown and creation time. getExpireTime turns countdown seconds into an end time counted from
 * loadTime.
 */
package com.example.vo;

public class GoodsOrderInfo {
	private String image;
	private String title;
	private String color;
	private String size;
	private String price;
	private String num;
	private String countdown;
	private String createTime;
	/**
	 * Set when the object is built and never updated afterwards.
	 */
	private long loadTime = System.currentTimeMillis();

	/**
	 * Leaves countdown and createTime null, so getExpireTime throws NumberFormatException on
	 * objects built this way.
	 */
	public GoodsOrderInfo(String image, String title, String color, String size,
			String price, String num) {
		super();
		this.image = image;
		this.title = title;
		this.color = color;
		this.size = size;
		this.price = price;
		this.num = num;
	}

	public GoodsOrderInfo(String image, String title, String color, String size,
			String price, String num, String countdown, String createTime) {
		super();
		this.image = image;
		this.title = title;
		this.color = color;
		this.size = size;
		this.price = price;
		this.num = num;
		this.countdown = countdown;
		this.createTime = createTime;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getColor() {
		return color;
	}

	public String getSize() {
		return size;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	// countdown: seconds left when the list was loaded; end time in ms for CustomDigitalClock
	public long getExpireTime() {
		// Example: countdown "30" with loadTime 5000 gives 35000.
		return loadTime + 1000 * Long.parseLong(countdown);
	}
}
