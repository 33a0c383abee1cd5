/*
 * Serializable record for one entry with an id, a wide logo, a name, a url and four share fields,
 * all fixed by the constructor and read through getters. Being Serializable lets an instance be
 * put into an Intent extra or a Bundle.
 */
package com.example.vo;

import java.io.Serializable;

public class ActivesInfo implements Serializable {
	/**
	 * A fixed id means field changes do not by themselves cause a version-mismatch error when
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String wide_logo;
	private String name;
	private String url;
	private String share_title;
	private String share_desc;
	private String share_pic;
	private String share_url;

	public ActivesInfo(String id, String wide_logo, String name, String url,
			String share_title, String share_desc, String share_pic,
			String share_url) {
		super();
		this.id = id;
		this.wide_logo = wide_logo;
		this.name = name;
		this.url = url;
		this.share_title = share_title;
		this.share_desc = share_desc;
		this.share_pic = share_pic;
		this.share_url = share_url;
	}

	public String getId() {
		return id;
	}

	public String getWide_logo() {
		return wide_logo;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public String getShare_pic() {
		return share_pic;
	}

	public String getShare_url() {
		return share_url;
	}
}
