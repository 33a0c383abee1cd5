/*
 * Holds one ordered item: image URL, title, colour, size, price, quantity and old price, all as
 * strings read by OrderDetailsListAdapter.
 */
package com.example.vo;

public class OrderDetailsInfo {
	private String image;
	private String title;
	private String color;
	private String size;
	private String price;
	private String num;
	/**
	 * oldPrice has no getter; the adapter shows price and num only.
	 */
	private String oldPrice;

	/**
	 * Price and num are text; the adapter prefixes ￥ and x to them without parsing.
	 */
	public OrderDetailsInfo(String image, String title, String color,
			String size, String price, String num, String oldPrice) {
		super();
		this.image = image;
		this.title = title;
		this.color = color;
		this.size = size;
		this.price = price;
		this.num = num;
		this.oldPrice = oldPrice;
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
}
