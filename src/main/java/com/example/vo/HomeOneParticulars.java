package com.example.vo;

public class HomeOneParticulars {
	private String group_logo;
	private String group_name;
	private String group_brief;
	/**
	 * Picture count kept as text; nothing here checks that it agrees with the contents of
	 * pictures.
	 */
	private String pic_num;
	private String pictures;
	private String des;
	private String todo;
	private String id;
	private String group_id;
	/**
	 * user_id is stored only by the twelve-argument constructor and has no getter.
	 */
	private String user_id;
	private String user_logo;
	private String user_username;

	/**
	 * Leaves user_id, user_logo and user_username null, so getUser_logo and getUser_username
	 * return null for objects built this way and readers must handle that.
	 */
	public HomeOneParticulars(String group_logo, String group_name,
			String group_brief, String pic_num, String pictures, String des,
			String todo, String id, String group_id) {
		super();
		this.group_logo = group_logo;
		this.group_name = group_name;
		this.group_brief = group_brief;
		this.pic_num = pic_num;
		this.pictures = pictures;
		this.des = des;
		this.todo = todo;
		this.id = id;
		this.group_id = group_id;
	}

	/**
	 * Fills all twelve fields; the first nine parameters follow the same order as the shorter
	 * constructor.
	 */
	public HomeOneParticulars(String group_logo, String group_name,
			String group_brief, String pic_num, String pictures, String des,
			String todo, String id, String group_id, String user_id,
			String user_logo, String user_username) {
		super();
		this.group_logo = group_logo;
		this.group_name = group_name;
		this.group_brief = group_brief;
		this.pic_num = pic_num;
		this.pictures = pictures;
		this.des = des;
		this.todo = todo;
		this.id = id;
		this.group_id = group_id;
		this.user_id = user_id;
		this.user_logo = user_logo;
		this.user_username = user_username;
	}

	public String getGroup_logo() {
		return group_logo;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_brief() {
		return group_brief;
	}

	public String getPic_num() {
		return pic_num;
	}

	public String getPictures() {
		return pictures;
	}

	public String getDes() {
		return des;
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

	public String getUser_logo() {
		return user_logo;
	}

	public String getUser_username() {
		return user_username;
	}
}
