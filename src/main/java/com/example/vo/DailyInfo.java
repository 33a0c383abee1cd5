/*
 * Serializable record for one daily item: logo, id, title, comment and up counts kept as text, the
 * user's logo and name, a name, and a view count. Two constructors differ only in whether view_num
 * is set. The rest are plain getters and setters plus two static accessors that return the same
 * serial version value.
 */
package com.example.vo;

import java.io.Serializable;

public class DailyInfo implements Serializable {
	private String logo;
	private String id;
	private String title;
	private String comments;
	private String ups;
	private String userLogo;
	private String username;
	private String name;
	private String view_num;

	/**
	 * The nine-argument form is the only one that sets view_num.
	 */
	public DailyInfo(String logo, String id, String title, String comments,
			String ups, String userLogo, String username, String name,
			String view_num) {
		super();
		this.logo = logo;
		this.id = id;
		this.title = title;
		this.comments = comments;
		this.ups = ups;
		this.userLogo = userLogo;
		this.username = username;
		this.name = name;
		this.view_num = view_num;
	}

	/**
	 * Returns null for objects built with the eight-argument constructor unless setView_num was
	 * called.
	 */
	public String getView_num() {
		return view_num;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	/**
	 * Returns the same 1L as getSerialVersionUID below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Leaves view_num null; every other field is set as given.
	 */
	public DailyInfo(String logo, String id, String title, String comments,
			String ups, String userLogo, String username, String name) {
		super();
		this.logo = logo;
		this.id = id;
		this.title = title;
		this.comments = comments;
		this.ups = ups;
		this.userLogo = userLogo;
		this.username = username;
		this.name = name;
	}

	/**
	 * Fixed at 1L so that serialized instances still read back after compatible changes, such as
	 * added fields, while this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Like comments, ups is a count held as text and must be parsed by whoever needs the number.
	 */
	public String getUps() {
		return ups;
	}

	public void setUps(String ups) {
		this.ups = ups;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
