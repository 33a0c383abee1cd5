/*
 * Holds a post detail's title, description, author name and logo, datetime and comment count as
 * strings set once by the constructor.
 */
package com.example.vo;

public class HomeTwoParticulars {
	private String title;
	private String description;
	private String user_name;
	private String user_logo;
	private String datetime;
	private String comments;

	/**
	 * Arguments map to fields in declaration order; no accessors are declared.
	 */
	public HomeTwoParticulars(String title, String description,
			String user_name, String user_logo, String datetime,
			String comments) {
		super();
		this.title = title;
		this.description = description;
		this.user_name = user_name;
		this.user_logo = user_logo;
		this.datetime = datetime;
		this.comments = comments;
	}
}
