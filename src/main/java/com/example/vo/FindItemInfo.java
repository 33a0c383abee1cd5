/*
 * Serializable record with an author logo and name, price, a list of picture strings, title,
 * radio, desc, id, goods_ids and goods_oldprice, fixed by the constructor. Serializing also needs
 * the picture list object to be serializable.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class FindItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userlogo;
	private String username;
	private String price;
	private List<String> picture;
	private String title;
	private String radio;
	private String desc;
	private String id;
	private String goods_ids;
	private String goods_oldprice;

	/**
	 * Nine of the ten arguments are Strings; callers must keep this exact order, since a swap
	 * still compiles.
	 */
	public FindItemInfo(String userlogo, String username, String price,
			List<String> picture, String title, String radio, String desc,
			String id, String goods_ids, String goods_oldprice) {
		super();
		this.userlogo = userlogo;
		this.username = username;
		this.price = price;
		this.picture = picture;
		this.title = title;
		this.radio = radio;
		this.desc = desc;
		this.id = id;
		this.goods_ids = goods_ids;
		this.goods_oldprice = goods_oldprice;
	}

	public String getUserlogo() {
		return userlogo;
	}

	public String getUsername() {
		return username;
	}

	public String getPrice() {
		return price;
	}

	public List<String> getPicture() {
		return picture;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getGoods_ids() {
		return goods_ids;
	}

	public String getGoods_oldprice() {
		return goods_oldprice;
	}
}
