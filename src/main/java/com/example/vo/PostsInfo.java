/*
 * Holds a post's name, picture list, author username and time, set once by the constructor.
 */
package com.example.vo;

import java.util.List;

public class PostsInfo {
	private String name;
	/**
	 * The picture list is stored as passed, not copied.
	 */
	private List<String> picture;
	private String username;
	private String time;

	public PostsInfo(String name, List<String> picture, String username,
			String time) {
		super();
		this.name = name;
		this.picture = picture;
		this.username = username;
		this.time = time;
	}
}
