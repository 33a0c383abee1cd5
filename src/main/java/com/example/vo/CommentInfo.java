/*
 * Comment record with text, author name and logo, time, ids, commented, check and likes, all
 * strings. check and likes have setters and can change after construction; the rest are fixed by
 * the constructor.
 */
package com.example.vo;

public class CommentInfo {
	private String comment;
	private String username;
	private String logo;
	private String datetime;
	private String id;
	private String post_id;
	private String user_id;
	private String commented;
	private String check;
	private String likes;

	/**
	 * Ten String parameters in field order; keep callers in this order, since a swap still
	 * compiles.
	 */
	public CommentInfo(String comment, String username, String logo,
			String datetime, String id, String post_id, String user_id,
			String commented, String check, String likes) {
		super();
		this.comment = comment;
		this.username = username;
		this.logo = logo;
		this.datetime = datetime;
		this.id = id;
		this.post_id = post_id;
		this.user_id = user_id;
		this.commented = commented;
		this.check = check;
		this.likes = likes;
	}

	public String getComment() {
		return comment;
	}

	public String getUsername() {
		return username;
	}

	public String getLogo() {
		return logo;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getId() {
		return id;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getCheck() {
		return check;
	}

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
