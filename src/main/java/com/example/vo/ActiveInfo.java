/*
 * Holds a title, a list of picture strings, a username and a time, all set once in the
 * constructor.
 */
package com.example.vo;

import java.util.List;

public class ActiveInfo {
	private String title;
	private List<String> picture;
	private String username;
	private String time;

	public ActiveInfo(String title, List<String> picture, String username,
			String time) {
		super();
		this.title = title;
		this.picture = picture;
		this.username = username;
		this.time = time;
	}
}
