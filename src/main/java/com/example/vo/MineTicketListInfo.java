/*
 * Holds one coupon's id, amount, minimum spend, state and creation and expiry times as strings,
 * read back by MineTicketListAdapter through its getters.
 */
package com.example.vo;

public class MineTicketListInfo {
	private String mTicketId;
	private String amount;
	/**
	 * The adapter places this text between 满 and 元可用 unchanged, so it should be a bare number.
	 */
	private String restriction;
	/**
	 * The adapter shows 可使用 only when this equals "1"; any other value, null included, shows 已使用.
	 */
	private String state;
	private String create_time;
	private String expire_time;

	public MineTicketListInfo(String mTicketId, String amount,
			String restriction, String state, String create_time,
			String expire_time) {
		super();
		this.mTicketId = mTicketId;
		this.amount = amount;
		this.restriction = restriction;
		this.state = state;
		this.create_time = create_time;
		this.expire_time = expire_time;
	}

	public String getmTicketId() {
		return mTicketId;
	}

	public String getAmount() {
		return amount;
	}

	public String getRestriction() {
		return restriction;
	}

	public String getState() {
		return state;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getExpire_time() {
		return expire_time;
	}
}
