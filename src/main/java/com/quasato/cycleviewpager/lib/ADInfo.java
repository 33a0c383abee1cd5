/*
 * Holds the image URL of one ad in the carousel.
 */
package com.quasato.cycleviewpager.lib;

/**
 * 轮播中一张广告的信息
 */
public class ADInfo {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
