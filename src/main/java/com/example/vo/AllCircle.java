/*
 * Record with a name, a brief, a logo and an id, fixed at construction.
 */
package com.example.vo;

public class AllCircle {
	private String name;
	private String brief;
	private String logo;
	private String id;

	public AllCircle(String name, String brief, String logo, String id) {
		super();
		this.name = name;
		this.brief = brief;
		this.logo = logo;
		this.id = id;
	}

	/**
	 * Leaves brief and logo null, so their getters return null.
	 */
	public AllCircle(String name, String id) {
		super();
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getLogo() {
		return logo;
	}

	public String getId() {
		return id;
	}
}
