/*
 * Serializable special-offer item with logo, name, price, old price and good id; only the good id
 * is readable from outside.
 */
package com.example.vo;

import java.io.Serializable;

public class SpecialContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String logo;
	private String name;
	private String price;
	private String oldPrice;
	private String goodId;

	public SpecialContentInfo(String logo, String name, String price,
			String oldPrice, String goodId) {
		super();
		this.logo = logo;
		this.name = name;
		this.price = price;
		this.oldPrice = oldPrice;
		this.goodId = goodId;
	}

	/**
	 * The only getter, used where the item's good id is needed, for example to open its detail
	 * page.
	 */
	public String getGoodId() {
		return goodId;
	}
}
