/*
 * Special-offer goods reuse TomatoGoodsInfo unchanged; the constructor forwards all five values in
 * the same order.
 */
package com.example.vo;

/** 特价商品：字段与商城商品相同 */
public class SpecialGoodsInfo extends TomatoGoodsInfo {
	private static final long serialVersionUID = 1L;

	public SpecialGoodsInfo(String goodId, String logo, String name,
			String price, String oldPrice) {
		super(goodId, logo, name, price, oldPrice);
	}
}
