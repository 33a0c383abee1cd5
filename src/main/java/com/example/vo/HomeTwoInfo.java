/*
 * Serializable post summary for a list row, holding an int like value plus title, logo, author
 * name and avatar, group name, id, domain, comment count and ups as strings. The full constructor
 * sets every field, while the two-argument one sets only logo and title.
 */
package com.example.vo;

import java.io.Serializable;

public class HomeTwoInfo implements Serializable {
	/**
	 * A fixed UID keeps the serialized form identified by this constant rather than by a computed
	 * hash of the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only non-string field; objects built with the two-argument constructor leave it at 0.
	 */
	private int like;
	private String logo;
	private String title;
	private String user_username;
	private String user_logo;
	private String groupname;
	private String id;
	private String domain;
	private String comments;
	/**
	 * ups is set only by the full constructor and has no getter.
	 */
	private String ups;

	public HomeTwoInfo(int like, String logo, String title,
			String user_username, String user_logo, String groupname, String id,
			String domain, String comments, String ups) {
		super();
		this.like = like;
		this.logo = logo;
		this.title = title;
		this.user_username = user_username;
		this.user_logo = user_logo;
		this.groupname = groupname;
		this.id = id;
		this.domain = domain;
		this.comments = comments;
		this.ups = ups;
	}

	/**
	 * Every field except logo and title keeps its default: null for the strings and 0 for like, so
	 * the other getters return those defaults.
	 */
	public HomeTwoInfo(String logo, String title) {
		super();
		this.logo = logo;
		this.title = title;
	}

	public int getLike() {
		return like;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_username() {
		return user_username;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getId() {
		return id;
	}

	public String getDomain() {
		return domain;
	}

	public String getComments() {
		return comments;
	}
}
