package com.example.vo;

import java.io.Serializable;

public class SpecialGoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goodId;
	private String logo;
	private String name;
	private String price;
	private String oldPrice;

	public SpecialGoodsInfo(String goodId, String logo, String name,
			String price, String oldPrice) {
		super();
		this.goodId = goodId;
		this.logo = logo;
		this.name = name;
		this.price = price;
		this.oldPrice = oldPrice;
	}

	public String getGoodId() {
		return goodId;
	}

	public String getLogo() {
		return logo;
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
