/*
 * Serializable picture entry made of a URL and its tag strings; the URL is the only field with a
 * setter.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class PicturesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * PerTopicAdapter joins these with single spaces; the list object must itself be serializable
	 * for this class to serialize.
	 */
	private List<String> tags;

	public PicturesInfo(String url, List<String> tags) {
		super();
		this.url = url;
		this.tags = tags;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getTags() {
		return tags;
	}
}
