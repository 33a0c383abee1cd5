/*
 * Serializable holder for one circle entry: its description, poster count, name, creation time,
 * id, a qz_id, the posting user's id, logo and name, and a list of image strings. Values come in
 * through one of three constructors or the setters and are returned unchanged; nothing is checked
 * or derived.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing
 * members changes it and stops older serialized instances from reading back.
 */
public class CircleInfo implements Serializable {
	private String des;// 圈子简介
	private String pic_num;// 圈子海报数量
	private String group_name;// 圈子名称
	private String detetime;// 创建时间
	private String id;// 圈子id
	private String qz_id;// 动态id
	private String user_id;// 用户id
	private String user_logo;// 用户图标
	private String user_username;// 用户名称
	/**
	 * The list reference is stored as passed, so later changes the caller makes to that list show
	 * through getList.
	 */
	private List<String> list;// 图片集合

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * pic_num is text, so a reader needing a number must parse it and handle null itself.
	 */
	public String getPic_num() {
		return pic_num;
	}

	public void setPic_num(String pic_num) {
		this.pic_num = pic_num;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getDetetime() {
		return detetime;
	}

	public void setDetetime(String detetime) {
		this.detetime = detetime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQz_id() {
		return qz_id;
	}

	public void setQz_id(String qz_id) {
		this.qz_id = qz_id;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	/**
	 * The seven-argument form leaves user_id, user_logo and user_username null; fill them with
	 * setters or use the ten-argument form.
	 */
	public CircleInfo(String des, String pic_num, String group_name,
			String detetime, String id, String qz_id, List<String> list) {
		super();
		this.des = des;
		this.pic_num = pic_num;
		this.group_name = group_name;
		this.detetime = detetime;
		this.id = id;
		this.qz_id = qz_id;
		this.list = list;
	}

	/**
	 * Leaves every field null, for callers that fill the object through setters.
	 */
	public CircleInfo() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public String getUser_username() {
		return user_username;
	}

	public void setUser_username(String user_username) {
		this.user_username = user_username;
	}

	/**
	 * The only constructor that sets all ten fields at once.
	 */
	public CircleInfo(String des, String pic_num, String group_name,
			String detetime, String id, String qz_id, String user_id,
			String user_logo, String user_username, List<String> list) {
		super();
		this.des = des;
		this.pic_num = pic_num;
		this.group_name = group_name;
		this.detetime = detetime;
		this.id = id;
		this.qz_id = qz_id;
		this.user_id = user_id;
		this.user_logo = user_logo;
		this.user_username = user_username;
		this.list = list;
	}

}
