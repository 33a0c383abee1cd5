/*
 * Record for a user or post with logo, username, brief, post logo, post author, post title, id and
 * domain, fixed at construction.
 */
package com.example.vo;

public class HomeFiveInfo {
	private String logo;
	private String username;
	private String brief;
	private String post_logo;
	private String post_user_username;
	private String post_title;
	private String id;
	private String domain;

	public HomeFiveInfo(String logo, String username, String brief,
			String post_logo, String post_user_username, String post_title,
			String id, String domain) {
		super();
		this.logo = logo;
		this.username = username;
		this.brief = brief;
		this.post_logo = post_logo;
		this.post_user_username = post_user_username;
		this.post_title = post_title;
		this.id = id;
		this.domain = domain;
	}

	/**
	 * Fills only logo, username and brief; the post fields, id and domain stay null, so their
	 * getters return null.
	 */
	public HomeFiveInfo(String logo, String username, String brief) {
		super();
		this.logo = logo;
		this.username = username;
		this.brief = brief;
	}

	public String getLogo() {
		return logo;
	}

	public String getUsername() {
		return username;
	}

	public String getBrief() {
		return brief;
	}

	public String getPost_logo() {
		return post_logo;
	}

	public String getPost_user_username() {
		return post_user_username;
	}

	public String getPost_title() {
		return post_title;
	}

	public String getId() {
		return id;
	}
}
