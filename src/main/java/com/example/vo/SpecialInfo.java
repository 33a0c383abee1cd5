/*
 * Serializable holder that pairs a title picture and an id with a list of SpecialContentInfo
 * entries.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class SpecialInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
private	String titlePic;
private	String id;
/**
 * The list is stored by reference from the constructor or setter, so changes the caller makes to
 * it show through getList.
 */
private	List<SpecialContentInfo> list;
public String getTitlePic() {
	return titlePic;
}
public void setTitlePic(String titlePic) {
	this.titlePic = titlePic;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public List<SpecialContentInfo> getList() {
	return list;
}
public void setList(List<SpecialContentInfo> list) {
	this.list = list;
}
/**
 * The only constructor, so every instance starts with all three values as given; there is no empty
 * form.
 */
public SpecialInfo(String titlePic, String id, List<SpecialContentInfo> list) {
	super();
	this.titlePic = titlePic;
	this.id = id;
	this.list = list;
}
public static long getSerialVersionUID() {
	return serialVersionUID;
}
}
