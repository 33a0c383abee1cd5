/*
 * One album item: good id, logo, name, price and old price as strings, read by
 * SpecialParticularAdapter for each row.
 */
package com.example.vo;

public class SpecialParticularInfo {
	private String goodId;
	private String logo;
	private String name;
	private String price;
	private String oldPrice;

	/**
	 * Parameter order puts goodId first, unlike SpecialContentInfo, whose constructor takes it
	 * last; mixing the two orders still compiles because every argument is a String.
	 */
	public SpecialParticularInfo(String goodId, String logo, String name,
			String price, String oldPrice) {
		super();
		this.goodId = goodId;
		this.logo = logo;
		this.name = name;
		this.price = price;
		this.oldPrice = oldPrice;
	}

	public String getLogo() {
		return logo;
	}

	public String getGoodId() {
		return goodId;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getOldPrice() {
		return oldPrice;
	}
}
