/*
 * Holds a group summary (id, name, brief, member and post counts, domain and logo) as strings set
 * once by the constructor.
 */
package com.example.vo;

public class HomeOneInfo {
	private String id;
	private String name;
	private String brief;
	private String user_num;
	private String post_num;
	private String domain;
	private String logo;

	/**
	 * Counts such as user_num and post_num arrive as text, and nothing here parses or checks them.
	 */
	public HomeOneInfo(String id, String name, String brief, String user_num,
			String post_num, String domain, String logo) {
		super();
		this.id = id;
		this.name = name;
		this.brief = brief;
		this.user_num = user_num;
		this.post_num = post_num;
		this.domain = domain;
		this.logo = logo;
	}
}
