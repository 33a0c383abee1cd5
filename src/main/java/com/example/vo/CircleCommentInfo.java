/*
 * Comment record with ids, text, author details and timestamps as strings. Only check and likes
 * have setters, so those two can change after the constructor while every other field is fixed.
 */
package com.example.vo;

public class CircleCommentInfo {
	private String id;
	private String topic_id;
	private String user_id;
	private String comments;
	private String status;
	private String create_time;
	private String person_id;
	private String person_username;
	private String person_domain;
	private String person_logo;
	private String datetime;
	private String check;
	private String likes;

	/**
	 * Takes thirteen Strings in field order; a swapped pair still compiles, so callers must keep
	 * this order.
	 */
	public CircleCommentInfo(String id, String topic_id, String user_id,
			String comments, String status, String create_time,
			String person_id, String person_username, String person_domain,
			String person_logo, String datetime, String check, String likes) {
		super();
		this.id = id;
		this.topic_id = topic_id;
		this.user_id = user_id;
		this.comments = comments;
		this.status = status;
		this.create_time = create_time;
		this.person_id = person_id;
		this.person_username = person_username;
		this.person_domain = person_domain;
		this.person_logo = person_logo;
		this.datetime = datetime;
		this.check = check;
		this.likes = likes;
	}

	public String getId() {
		return id;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getComments() {
		return comments;
	}

	public String getPerson_username() {
		return person_username;
	}

	public String getPerson_logo() {
		return person_logo;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getCheck() {
		return check;
	}

	/**
	 * Together with setLikes, the only way to change an instance after it is built.
	 */
	public void setCheck(String check) {
		this.check = check;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}
}
