/*
 * Public-field record for one image: id, thumbnail path, source path and a selected flag; its
 * serial version is fixed so saved instances keep matching.
 */
package com.example.vo;

import java.io.Serializable;

/**
 * 图片实体类
 * 
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;

	public String imageId; // id
	public String thumbnailPath;// 缩略图路径
	public String sourcePath;// 原图路径
	public boolean isSelected = false;// 改照片是否被选中
}
