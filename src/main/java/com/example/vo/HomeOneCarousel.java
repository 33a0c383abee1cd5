/*
 * Carries one carousel entry (id, picture, url and status strings), fixed at construction and
 * exposing no accessors.
 */
package com.example.vo;

public class HomeOneCarousel {
	private String id;
	private String picture;
	private String url;
	private String status;

	public HomeOneCarousel(String id, String picture, String url,
			String status) {
		super();
		this.id = id;
		this.picture = picture;
		this.url = url;
		this.status = status;
	}
}
