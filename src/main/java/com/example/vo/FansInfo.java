/*
 * Holds a title, a username and a time, fixed by the constructor.
 */
package com.example.vo;

public class FansInfo {
	private String title;
	private String username;
	private String time;

	public FansInfo(String title, String username, String time) {
		super();
		this.title = title;
		this.username = username;
		this.time = time;
	}
}
