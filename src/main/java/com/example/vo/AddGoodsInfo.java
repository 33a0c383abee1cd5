/*
 * Product record with an id, a logo, a name, prices, a reason and lists of colour and size
 * options; fields are set only in a constructor.
 */
package com.example.vo;

import java.util.List;

public class AddGoodsInfo {
	private String id;
	private String logo;
	private String name;
	private String price;
	private String old_price;
	private List<String> color;
	private List<String> size;
	private String reason;

	public AddGoodsInfo(String id, String logo, String name, String price,
			String old_price, List<String> color, List<String> size,
			String reason) {
		super();
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.price = price;
		this.old_price = old_price;
		this.color = color;
		this.size = size;
		this.reason = reason;
	}

	/**
	 * This shorter form leaves old_price and reason null, so getOld_price and getReason return
	 * null for objects built with it.
	 */
	public AddGoodsInfo(String id, String logo, String name, String price,
			List<String> color, List<String> size) {
		super();
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.price = price;
		this.color = color;
		this.size = size;
	}

	public String getId() {
		return id;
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

	public String getOld_price() {
		return old_price;
	}

	public String getReason() {
		return reason;
	}
}
