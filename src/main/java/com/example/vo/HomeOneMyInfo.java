/*
 * Holds twelve string fields describing a group together with its picture, tag ids, creation time,
 * status and is_v flag. All of them are set once in the constructor, and only name, brief and logo
 * can be read back through getters.
 */
package com.example.vo;

public class HomeOneMyInfo {
	private String id;
	private String name;
	private String brief;
	private String user_num;
	private String post_num;
	private String domain;
	private String logo;
	private String pic;
	private String tag_ids;
	private String create_time;
	private String status;
	private String is_v;

	/**
	 * Every value is a String, including numeric counts and the is_v flag, so any caller needing
	 * numbers or booleans must convert them itself.
	 */
	public HomeOneMyInfo(String id, String name, String brief, String user_num,
			String post_num, String domain, String logo, String pic,
			String tag_ids, String create_time, String status, String is_v) {
		super();
		this.id = id;
		this.name = name;
		this.brief = brief;
		this.user_num = user_num;
		this.post_num = post_num;
		this.domain = domain;
		this.logo = logo;
		this.pic = pic;
		this.tag_ids = tag_ids;
		this.create_time = create_time;
		this.status = status;
		this.is_v = is_v;
	}

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getLogo() {
		return logo;
	}
}
