/*
 * Serializable holder for one topic: comment and up counts, id, a PicturesInfo list, description,
 * logo, name and view count, all strings except the list. Three constructors set fewer fields in
 * turn: the eight-argument form sets all, the seven-argument form leaves views null, and the
 * six-argument form also leaves id null. There is no empty constructor; the setters change fields
 * after construction.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class TopicSpecialInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	 
    
		private	String comments;
		private	String ups;
		private	String id;
		/**
		 * The list is stored by reference, so later changes the caller makes to it show through
		 * getList.
		 */
		private	List<PicturesInfo> list;
		private	String des;
		private	String logo;
		private	String name;
		private	String views;
		public String getViews() {
			return views;
		}
		public void setViews(String views) {
			this.views = views;
		}
		
		/**
		 * id and views come after name in the argument list, not in field order; because all but
		 * the list are Strings, a swap compiles silently.
		 */
		public TopicSpecialInfo(String comments, String ups,
				List<PicturesInfo> list, String des, String logo, String name,
				String id, String views) {
			super();
			this.comments = comments;
			this.ups = ups;
			this.list = list;
			this.des = des;
			this.logo = logo;
			this.name = name;
			this.id = id;
			this.views = views;
		}
		/**
		 * The seven-argument form leaves views null until setViews is called.
		 */
		public TopicSpecialInfo(String comments, String ups,
				List<PicturesInfo> list, String des, String logo, String name,
				String id) {
			super();
			this.comments = comments;
			this.ups = ups;
			this.list = list;
			this.des = des;
			this.logo = logo;
			this.name = name;
			this.id = id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * The six-argument form leaves id and views null; callers relying on getId must call setId
		 * first.
		 */
		public TopicSpecialInfo(String comments, String ups,
				List<PicturesInfo> list, String des, String logo, String name) {
			super();
			this.comments = comments;
			this.ups = ups;
			this.list = list;
			this.des = des;
			this.logo = logo;
			this.name = name;
		}
		public static long getSerialVersionUID() {
			return serialVersionUID;
		}
		/**
		 * comments and ups are counts stored as text and must be parsed by whoever needs the
		 * numbers.
		 */
		public String getComments() {
			return comments;
		}
		public void setComments(String comments) {
			this.comments = comments;
		}
		public String getUps() {
			return ups;
		}
		public void setUps(String ups) {
			this.ups = ups;
		}
		public List<PicturesInfo> getList() {
			return list;
		}
		public void setList(List<PicturesInfo> list) {
			this.list = list;
		}
		public String getDes() {
			return des;
		}
		public void setDes(String des) {
			this.des = des;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		

		
}
