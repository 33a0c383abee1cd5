/*
 * Holds a category's logo, domain and name; only logo and name have getters.
 */
package com.example.vo;

public class HomeTwoCategorys {
	private String logo;
	private String domain;
	private String name;

	/**
	 * All three values are stored as given with no null checks.
	 */
	public HomeTwoCategorys(String logo, String domain, String name) {
		super();
		this.logo = logo;
		this.domain = domain;
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}
}
