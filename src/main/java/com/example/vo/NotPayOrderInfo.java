/*
 * Holds an unpaid order: order number, creation time, item count, total price, order id, its list
 * of GoodsOrderInfo lines, optional carrier fields ename and express, and a countdown. Three
 * constructors fill different subsets, and whatever a constructor skips stays null.
 */
package com.example.vo;

import java.util.List;

public class NotPayOrderInfo {
	private String orderNum;
	private String ename;
	private String express;
	private String createTime;
	/**
	 * num has no getter, so the item count is visible only inside this class.
	 */
	private String num;
	private String totalPrice;
	private String ordreId;
	/**
	 * Kept by reference as passed, so later changes the caller makes to that list show through
	 * getList.
	 */
	private List<GoodsOrderInfo> list;
	/**
	 * Set only by the seven-argument constructor and never exposed by a getter.
	 */
	private String countdown;

	/**
	 * Fills the carrier fields ename and express but leaves countdown null.
	 */
	public NotPayOrderInfo(String orderNum, String ename, String express,
			String createTime, String num, String totalPrice, String ordreId,
			List<GoodsOrderInfo> list) {
		super();
		this.orderNum = orderNum;
		this.ename = ename;
		this.express = express;
		this.createTime = createTime;
		this.num = num;
		this.totalPrice = totalPrice;
		this.ordreId = ordreId;
		this.list = list;
	}

	/**
	 * Leaves ename, express and countdown null, so getEname and getExpress return null for such
	 * orders.
	 */
	public NotPayOrderInfo(String orderNum, String createTime, String num,
			String totalPrice, String ordreId, List<GoodsOrderInfo> list) {
		super();
		this.orderNum = orderNum;
		this.createTime = createTime;
		this.num = num;
		this.totalPrice = totalPrice;
		this.ordreId = ordreId;
		this.list = list;
	}

	/**
	 * Same as the six-argument constructor plus countdown; ename and express stay null.
	 */
	public NotPayOrderInfo(String orderNum, String createTime, String num,
			String totalPrice, String ordreId, List<GoodsOrderInfo> list,
			String countdown) {
		super();
		this.orderNum = orderNum;
		this.createTime = createTime;
		this.num = num;
		this.totalPrice = totalPrice;
		this.ordreId = ordreId;
		this.list = list;
		this.countdown = countdown;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getEname() {
		return ename;
	}

	public String getExpress() {
		return express;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrdreId() {
		return ordreId;
	}

	public List<GoodsOrderInfo> getList() {
		return list;
	}
}
