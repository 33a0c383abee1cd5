/*
 * Holds a post detail: author name, logo and domain, description, comment count, id, datetime and
 * the list of picture URLs, set once with no accessors.
 */
package com.example.vo;

import java.util.List;

public class ParticularsInfo {
	private String user_name;
	private String user_logo;
	private String user_domain;
	private String des;
	private String comments;
	private String id;
	private String datetime;
	/**
	 * Stored by reference, so the caller's list and this object share the same contents.
	 */
	private List<String> pictures;

	public ParticularsInfo(String user_name, String user_logo,
			String user_domain, String des, String comments, String id,
			String datetime, List<String> pictures) {
		super();
		this.user_name = user_name;
		this.user_logo = user_logo;
		this.user_domain = user_domain;
		this.des = des;
		this.comments = comments;
		this.id = id;
		this.datetime = datetime;
		this.pictures = pictures;
	}
}
