/*
 * Serializable record for one post that combines the post's own fields (id, group, short url,
 * logo, type, title, description, vedio, owner id, share reason, tag ids, counters, flags and
 * timestamps) with a posts_user_* block describing a user, plus picture data. Every field is a
 * String except pic_num and img_position, which are ints and so default to 0 rather than null, and
 * the picture list. Instances come from the 28-argument constructor, or from the empty one
 * followed by setters. No method derives, converts or checks any value.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so any member change
 * alters it and older serialized Posts no longer read back.
 */
public class Posts implements Serializable {

	private String id;
	private String group_id;
	private String short_url;
	private String logo;
	private String type;
	private String title;
	private String description;
	private String vedio;
	private String user_id;
	private String share_reason;
	private String tag_ids;
	/**
	 * comments and ups are counts stored as text; callers must parse them and deal with null or
	 * non-numeric values themselves.
	 */
	private String comments;
	private String ups;
	/**
	 * recommend, top and status are plain strings too; nothing here compares or interprets their
	 * values.
	 */
	private String recommend;
	private String top;
	private String status;
	/**
	 * Timestamps are kept as strings with no format enforced, so any ordering or parsing is left
	 * to the reader.
	 */
	private String create_time;
	private String update_time;
	/**
	 * The posts_user_* fields are set independently of user_id; nothing here keeps the two
	 * consistent.
	 */
	private String posts_user_id;
	private String posts_user_email;
	private String posts_user_username;
	private String posts_user_domain;
	private String posts_user_logo;
	private String posts_user_brief;
	private String posts_user_mode;
	/**
	 * pic_num is set separately from picture, and nothing keeps it equal to the list's size.
	 */
	private int pic_num;// 图片数量
	/**
	 * No range check against picture: with a 3-element list, position 3 passed to picture.get
	 * would throw IndexOutOfBoundsException, so callers indexing with it must bound it first.
	 */
	private int img_position;// 图片位置
	/**
	 * Package-private, unlike the other fields, so code in com.example.vo can read it without the
	 * getter. The list is stored by reference.
	 */
	List<String> picture;// 图片数组

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getShort_url() {
		return short_url;
	}

	public void setShort_url(String short_url) {
		this.short_url = short_url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVedio() {
		return vedio;
	}

	public void setVedio(String vedio) {
		this.vedio = vedio;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShare_reason() {
		return share_reason;
	}

	public void setShare_reason(String share_reason) {
		this.share_reason = share_reason;
	}

	public String getTag_ids() {
		return tag_ids;
	}

	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUps() {
		return ups;
	}

	public void setUps(String ups) {
		this.ups = ups;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getPosts_user_id() {
		return posts_user_id;
	}

	public void setPosts_user_id(String posts_user_id) {
		this.posts_user_id = posts_user_id;
	}

	public String getPosts_user_email() {
		return posts_user_email;
	}

	public void setPosts_user_email(String posts_user_email) {
		this.posts_user_email = posts_user_email;
	}

	public String getPosts_user_username() {
		return posts_user_username;
	}

	public void setPosts_user_username(String posts_user_username) {
		this.posts_user_username = posts_user_username;
	}

	public String getPosts_user_domain() {
		return posts_user_domain;
	}

	public void setPosts_user_domain(String posts_user_domain) {
		this.posts_user_domain = posts_user_domain;
	}

	public String getPosts_user_logo() {
		return posts_user_logo;
	}

	public void setPosts_user_logo(String posts_user_logo) {
		this.posts_user_logo = posts_user_logo;
	}

	public String getPosts_user_brief() {
		return posts_user_brief;
	}

	public void setPosts_user_brief(String posts_user_brief) {
		this.posts_user_brief = posts_user_brief;
	}

	public String getPosts_user_mode() {
		return posts_user_mode;
	}

	public void setPosts_user_mode(String posts_user_mode) {
		this.posts_user_mode = posts_user_mode;
	}

	public int getPic_num() {
		return pic_num;
	}

	public void setPic_num(int pic_num) {
		this.pic_num = pic_num;
	}

	public int getImg_position() {
		return img_position;
	}

	public void setImg_position(int img_position) {
		this.img_position = img_position;
	}

	public List<String> getPicture() {
		return picture;
	}

	public void setPicture(List<String> picture) {
		this.picture = picture;
	}

	/**
	 * Arguments follow field order. The first 25 are all Strings, so swapping two of them still
	 * compiles and silently puts values in the wrong fields; match positions carefully.
	 */
	public Posts(String id, String group_id, String short_url, String logo,
			String type, String title, String description, String vedio,
			String user_id, String share_reason, String tag_ids,
			String comments, String ups, String recommend, String top,
			String status, String create_time, String update_time,
			String posts_user_id, String posts_user_email,
			String posts_user_username, String posts_user_domain,
			String posts_user_logo, String posts_user_brief,
			String posts_user_mode, int pic_num, int img_position,
			List<String> picture) {
		super();
		this.id = id;
		this.group_id = group_id;
		this.short_url = short_url;
		this.logo = logo;
		this.type = type;
		this.title = title;
		this.description = description;
		this.vedio = vedio;
		this.user_id = user_id;
		this.share_reason = share_reason;
		this.tag_ids = tag_ids;
		this.comments = comments;
		this.ups = ups;
		this.recommend = recommend;
		this.top = top;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.posts_user_id = posts_user_id;
		this.posts_user_email = posts_user_email;
		this.posts_user_username = posts_user_username;
		this.posts_user_domain = posts_user_domain;
		this.posts_user_logo = posts_user_logo;
		this.posts_user_brief = posts_user_brief;
		this.posts_user_mode = posts_user_mode;
		this.pic_num = pic_num;
		this.img_position = img_position;
		this.picture = picture;
	}

	/**
	 * Leaves every String and the list null and both ints 0, for callers that fill the object
	 * through setters.
	 */
	public Posts() {
		super();
	}

}
