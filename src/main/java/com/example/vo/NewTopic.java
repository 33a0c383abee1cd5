/*
 * Serializable wrapper around a PicturesInfo list, stored by reference from the constructor or
 * setter; the empty constructor leaves it null.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class NewTopic implements Serializable {
	List<PicturesInfo> pictures;

	public List<PicturesInfo> getPictures() {
		return pictures;
	}

	public void setPictures(List<PicturesInfo> pictures) {
		this.pictures = pictures;
	}

	public NewTopic(List<PicturesInfo> pictures) {
		super();
		this.pictures = pictures;
	}

	public NewTopic() {
		super();
	}



}
