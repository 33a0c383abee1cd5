/*
 * Serializable post record with counts, description, group, author details, a PicturesInfo list
 * and an int like value. Three constructors fill different subsets of fields, and any field a
 * constructor skips stays null, or 0 for like. Serializing also needs the picture list object to
 * be serializable.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comments;
	private String ups;
	private String pic_num;
	private String des;
	private String group_name;
	private String todo;
	private String id;
	private String group_id;
	private String user_id;
	private String user_username;
	private String user_logo;
	private List<PicturesInfo> picture;
	/**
	 * Stays 0 unless the thirteen-argument constructor is used, so getLike returns 0 otherwise.
	 */
	private int like;

	public Dynamic(String comments, String ups, String pic_num, String des,
			String group_name, String todo, String id, String group_id,
			String user_id, String user_username, String user_logo,
			List<PicturesInfo> picture) {
		super();
		this.comments = comments;
		this.ups = ups;
		this.pic_num = pic_num;
		this.des = des;
		this.group_name = group_name;
		this.todo = todo;
		this.id = id;
		this.group_id = group_id;
		this.user_id = user_id;
		this.user_username = user_username;
		this.user_logo = user_logo;
		this.picture = picture;
	}

	/**
	 * Same as the twelve-argument form, but also sets like.
	 */
	public Dynamic(String comments, String ups, String pic_num, String des,
			String group_name, String todo, String id, String group_id,
			String user_id, String user_username, String user_logo,
			List<PicturesInfo> picture, int like) {
		super();
		this.comments = comments;
		this.ups = ups;
		this.pic_num = pic_num;
		this.des = des;
		this.group_name = group_name;
		this.todo = todo;
		this.id = id;
		this.group_id = group_id;
		this.user_id = user_id;
		this.user_username = user_username;
		this.user_logo = user_logo;
		this.picture = picture;
		this.like = like;
	}

	/**
	 * Sets only picture and des; every other String getter then returns null and getLike returns
	 * 0.
	 */
	public Dynamic(List<PicturesInfo> picture, String des) {
		super();
		this.picture = picture;
		this.des = des;
	}

	public String getComments() {
		return comments;
	}

	public String getPic_num() {
		return pic_num;
	}

	public String getDes() {
		return des;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getTodo() {
		return todo;
	}

	public String getId() {
		return id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getUser_username() {
		return user_username;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public List<PicturesInfo> getPicture() {
		return picture;
	}

	public int getLike() {
		return like;
	}
}
