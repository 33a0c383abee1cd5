/*
 * Serializable group of AlbumInfo entries with a title picture and an id. Serializing it also
 * needs the list object passed in to be serializable, as ArrayList is.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class AlbumsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String titlePic;
	private String id;
	private List<AlbumInfo> albumInfoList;

	public AlbumsInfo(String titlePic, String id,
			List<AlbumInfo> albumInfoList) {
		super();
		this.titlePic = titlePic;
		this.id = id;
		this.albumInfoList = albumInfoList;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public String getId() {
		return id;
	}

	public List<AlbumInfo> getAlbumInfoList() {
		return albumInfoList;
	}
}
