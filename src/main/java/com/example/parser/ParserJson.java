/*
 * Turns server JSON text into the value objects the app displays. Each method parses the whole
 * string and steps into the top-level result member. That member is an array for the all-circle,
 * category, circle-comment and notice methods and an object for the rest, and named fields from it
 * are copied into constructors. A missing or mistyped field throws JSONException, which is only
 * printed. List methods then return the items built before the failure, possibly none, and
 * single-object methods return null. The class holds no state.
 */
package com.example.parser;

import android.text.TextUtils;

import com.example.vo.ActiveInfo;
import com.example.vo.AllCircle;
import com.example.vo.CircleCommentInfo;
import com.example.vo.CircleInfo;
import com.example.vo.CommentInfo;
import com.example.vo.FansInfo;
import com.example.vo.HomeFiveInfo;
import com.example.vo.HomeFourInfo;
import com.example.vo.HomeOneCarousel;
import com.example.vo.HomeOneInfo;
import com.example.vo.HomeOneMyInfo;
import com.example.vo.HomeOneParticulars;
import com.example.vo.HomeTwoCategorys;
import com.example.vo.HomeTwoParticulars;
import com.example.vo.ParticularsInfo;
import com.example.vo.PostsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {
	/*
	 * 获取首页精选中的json数据
	 * */
	public List<HomeOneInfo> getJsonJX(String result) {
		// Reads result.recommend. Every field, counts included, is taken with getString, which on
		// Android also accepts numbers and returns their text, so a user_num of 12 arrives as
		// "12".
		List<HomeOneInfo> list = new ArrayList<HomeOneInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("recommend");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String id = jb.getString("id");
				String name = jb.getString("name");
				String brief = jb.getString("brief");
				String user_num = jb.getString("user_num");
				String post_num = jb.getString("post_num");
				String domain = jb.getString("domain");
				String logo = jb.getString("logo");
				HomeOneInfo info = new HomeOneInfo(id, name, brief, user_num, post_num, domain,logo);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/*
	 * 获取首页 - 全部圈子 
	 * */
	public List<AllCircle> getHomeOneAllCircle(String result){
		// Here result itself is the array; each element yields name, brief, logo and id, passed in
		// that order with id last.
		List<AllCircle> list = new ArrayList<AllCircle>();
		try {
			JSONObject j = new JSONObject(result);
			JSONArray ja = j.getJSONArray("result");
			for(int i=0;i<ja.length();i++){
				JSONObject jj = ja.getJSONObject(i);
				String name = jj.getString("name");
				String brief = jj.getString("brief");
				String logo = jj.getString("logo");
				String id = jj.getString("id");
				AllCircle info = new AllCircle(name, brief, logo,id);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public HomeTwoParticulars getHomeTwoParticulars(String result){
		// Reads one post from the result object with its author nested under user; returns null
		// when any of these fields is missing.
		HomeTwoParticulars info = null;
		try {
			JSONObject j = new JSONObject(result);
			JSONObject ja = j.getJSONObject("result");
			String title = ja.getString("title");
			String description = ja.getString("description");
			String datetime = ja.getString("datetime");
			String comments = ja.getString("comments");
			JSONObject user = ja.getJSONObject("user");
			String user_name = user.getString("username");
			String user_logo = user.getString("logo");
			// The constructor takes the author fields before datetime and comments.
			info = new HomeTwoParticulars(title, description, user_name, user_logo,datetime, comments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	public List<ActiveInfo> getPersonActiveJson(String result){
		// Reads result.data. Each item's picture array is copied string by string, so an empty
		// array gives an empty list rather than null.
		List<ActiveInfo> activeList = new ArrayList<ActiveInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("data");
			System.out.println(json+"======---------------------=========");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String title = jb.getString("title"); 
				JSONArray picture = jb.getJSONArray("picture");
				List<String> lis = new ArrayList<String>();
				for(int w=0;w<picture.length();w++){
					if(picture.length()!=0){
						lis.add(picture.getString(w));
					}
				}
				JSONObject user = jb.getJSONObject("user");
				String username = user.getString("username");
				// create_time is read from the item itself, not from its user object.
				String time = jb.getString("create_time");
				ActiveInfo info = new ActiveInfo(title, lis, username,time);
				activeList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activeList;
	}
	public List<PostsInfo> getPersonPostsJson(String result){
		// Has the same shape as getPersonActiveJson, except that the item text comes from name
		// instead of title.
		List<PostsInfo> postsList = new ArrayList<PostsInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("data");
			System.out.println(json+"======---------------------=========");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String name = jb.getString("name"); 
				JSONArray picture = jb.getJSONArray("picture");
				List<String> lis = new ArrayList<String>();
				for(int w=0;w<picture.length();w++){
					if(picture.length()!=0){
						lis.add(picture.getString(w));
					}
				}
				JSONObject user = jb.getJSONObject("user");
				String username = user.getString("username");
				String time = jb.getString("create_time");
				PostsInfo info = new PostsInfo(name, lis, username,time);
				postsList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postsList;
	}
	
	public List<HomeOneMyInfo> getJsonMyQz(String result){
		// Reads result.mine with the same leading fields as getJsonJX plus pic, tag_ids,
		// create_time, status and is_v.
		List<HomeOneMyInfo> list = new ArrayList<HomeOneMyInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("mine");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String id = jb.getString("id");
				String name = jb.getString("name");
				String brief = jb.getString("brief");
				String user_num = jb.getString("user_num");
				String post_num = jb.getString("post_num");
				String domain = jb.getString("domain");
				String pic = jb.getString("pic");
				String logo = jb.getString("logo");
				String tag_ids = jb.getString("tag_ids");
				String create_time = jb.getString("create_time");
				String status = jb.getString("status");
				String is_v = jb.getString("is_v");
				// The constructor takes logo before pic, the reverse of the order the fields are
				// read above.
				HomeOneMyInfo info = new HomeOneMyInfo(id, name, brief, user_num, post_num, domain,logo,pic,tag_ids,create_time,status,is_v);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<FansInfo> getPersonFansJson(String result){
		// Reads result.data; the brief field is stored in the variable title and passed as the
		// first constructor argument.
		List<FansInfo> fansList = new ArrayList<FansInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("data");
			System.out.println(json+"======---------------------=========");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String title = jb.getString("brief"); 
				String username = jb.getString("username");
				String time = jb.getString("create_time");
				FansInfo info = new FansInfo(title,username,time);
				fansList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fansList;
	}
	public List<HomeOneCarousel> getJsonCarousel(String result){
		// Reads result.home_recommend and builds one carousel entry per element, requiring id,
		// picture, url and status in each.
		List<HomeOneCarousel> list = new ArrayList<HomeOneCarousel>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray json = jj.getJSONArray("home_recommend");
			for(int i=0;i<json.length();i++){
				JSONObject jb = json.getJSONObject(i);
				String id = jb.getString("id"); 
				String picture = jb.getString("picture");
				String url = jb.getString("url");
				String status = jb.getString("status");
				HomeOneCarousel info = new HomeOneCarousel(id, picture,url,status);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<HomeOneParticulars> getHomeOneParticulars(String result){
		// The group fields are read once from result and copied into every topic item. An empty
		// topics array therefore yields an empty list, and the group data is lost.
		List<HomeOneParticulars> list = new ArrayList<HomeOneParticulars>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject re = j.getJSONObject("result");
			String group_logo = re.getString("logo");
			String group_name = re.getString("name");
			String group_id = re.getString("id");
			String group_brief = re.getString("brief");
			JSONArray top = re.getJSONArray("topics");
			for(int i=0;i<top.length();i++){
				JSONObject topics = top.getJSONObject(i);
				String pic_num = topics.getString("pic_num");
				String des = topics.getString("des"); 
				String id = topics.getString("id");
				String create_time = topics.getString("datetime");
				JSONArray pic = topics.getJSONArray("pictures"); 
				// optString gives an empty string when pictures is empty, so only the first
				// picture is kept, and a topic without pictures still produces an item.
				String pictures = pic.optString(0);
				HomeOneParticulars info = new HomeOneParticulars(group_logo, group_name,group_brief,pic_num,pictures,des,create_time,id,group_id);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<HomeTwoCategorys> getHomeTwoCategorys(String result){
		// result is an array here; the constructor takes logo, domain and name, the reverse of the
		// read order.
		List<HomeTwoCategorys> list = new ArrayList<HomeTwoCategorys>();
		try {
			JSONObject j = new JSONObject(result);
			JSONArray jj = j.getJSONArray("result");
			for(int i=0;i<jj.length();i++){
				JSONObject c = jj.getJSONObject(i);
				String name = c.getString("name");
				String domain = c.getString("domain"); 
				String logo = c.getString("logo");
				HomeTwoCategorys categorys = new HomeTwoCategorys(logo, domain, name);
				list.add(categorys);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public ParticularsInfo getParticularsInfo(String result){
		// Builds a single post that keeps all picture URLs as strings; returns null if any field,
		// nested user fields included, is missing.
		ParticularsInfo particulars = null;
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			String id = jj.getString("id"); 
			String des = jj.getString("des"); 
			String datetime = jj.getString("datetime");
			String comments = jj.getString("comments");
			JSONArray picture = jj.getJSONArray("pictures");
			List<String> lis = new ArrayList<String>();
			for(int w=0;w<picture.length();w++){
				if(picture.length()!=0){
					lis.add(picture.getString(w));
				}
			}
			JSONObject user = jj.getJSONObject("user");
			String user_name = user.getString("username");
			String user_domain = user.getString("domain");
			String user_logo = user.getString("logo");
			
			particulars = new ParticularsInfo(user_name,user_logo,user_domain,des,comments,id,datetime,lis);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return particulars;
	}
	public List<HomeFiveInfo> getHomeFiveInfo(String result){
		// Builds one item per post and copies the profile's username, brief and logo into each.
		List<HomeFiveInfo> list = new ArrayList<HomeFiveInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			String username = jj.getString("username");
			String brief = jj.getString("brief");
			String logo = jj.getString("logo");
			if(!TextUtils.isEmpty("posts")){
				// getJSONArray throws when posts is absent, so a profile without posts gives an
				// empty list, profile fields included.
				JSONArray p = jj.getJSONArray("posts");
				for(int i=0;i<p.length();i++){
					JSONObject post = p.getJSONObject(i);
					String id = post.getString("id");
					String post_logo = post.getString("logo");
					String title = post.getString("title");
					JSONObject user = post.getJSONObject("user");
					String post_username = user.getString("username");
					String domain = user.getString("domain");
					HomeFiveInfo info = new HomeFiveInfo(logo, username, brief, post_logo, post_username, title, id, domain);
					list.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<HomeFiveInfo> getHomeFive(String result){
		// Returns a one-element list holding only the profile fields, built with the
		// three-argument constructor; a missing field gives an empty list.
		List<HomeFiveInfo> list = new ArrayList<HomeFiveInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			String username = jj.getString("username");
			String brief = jj.getString("brief");
			String logo = jj.getString("logo");
			HomeFiveInfo info = new HomeFiveInfo(logo, username, brief);
			list.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
		
	public List<CommentInfo> getCommentInfo(String result){
		// Reads result.comment. check is read with getInt and turned into text, so 1 becomes "1",
		// while a value that cannot be read as a number throws and ends parsing.
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject re = j.getJSONObject("result");
			JSONArray co = re.getJSONArray("comment");
			for(int i=0;i<co.length();i++){
				JSONObject com1 = co.getJSONObject(i);
				String comment = com1.getString("comments");
				String datetime = com1.getString("datetime");
				String check = com1.getInt("check")+"";
				String likes = com1.getString("likes");
				String id = com1.getString("id");
				String post_id = com1.getString("post_id");
				String user_id = com1.getString("user_id");
				String commented = com1.getString("commented");
				JSONObject us = com1.getJSONObject("user");
				String username = us.getString("username");
				String logo = us.getString("logo");
				CommentInfo info = new CommentInfo(comment,username, logo, datetime, id, post_id, user_id, commented, check, likes);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List<CircleCommentInfo> getCircleCommentInfo(String result){
		// result is an array here, and author data comes from person rather than user. The
		// constructor places datetime, check and likes after the person fields.
		List<CircleCommentInfo> list = new ArrayList<CircleCommentInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONArray co = j.getJSONArray("result");
			for(int i=0;i<co.length();i++){
				JSONObject com1 = co.getJSONObject(i);
				String id = com1.getString("id");
				String topic_id = com1.getString("topic_id");
				String user_id = com1.getString("user_id");
				String comments = com1.getString("comments");
				String status = com1.getString("status");
				String create_time = com1.getString("create_time");
				String datetime = com1.getString("datetime");
				String check = com1.getInt("check")+"";
				String likes = com1.getString("likes");
				JSONObject p = com1.getJSONObject("person");
				String person_id = p.getString("id");
				String person_username = p.getString("username");
				String person_domain = p.getString("domain");
				String person_logo = p.getString("logo");
				CircleCommentInfo info = new CircleCommentInfo(id, topic_id, user_id, comments, status, create_time, person_id, person_username, person_domain, person_logo, datetime, check, likes);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<CircleInfo> getCirclelist(String result){
		// Reads result.topics; each topic must carry both a user and a group object, and group.id
		// is passed on as qz_id.
		List<CircleInfo> list = new ArrayList<CircleInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONObject jj = j.getJSONObject("result");
			JSONArray p = jj.getJSONArray("topics");
			for(int i=0;i<p.length();i++){
				JSONObject top = p.getJSONObject(i);
				String id = top.getString("id");
				String des = top.getString("des");
				String pic_num = top.getString("pic_num");
				String datetime = top.getString("datetime");
				JSONObject user = top.getJSONObject("user");
				String user_id = user.getString("id");
				String user_logo = user.getString("logo");
				String user_username = user.getString("username");
				JSONObject group = top.getJSONObject("group");
				String group_name = group.getString("name");
				String qz_id = group.getString("id");
				JSONArray picture = top.getJSONArray("pictures");
				List<String> lis = new ArrayList<String>();
				for(int w=0;w<picture.length();w++){
					if(picture.length()!=0){
						// Pictures here are objects, so only their url field is kept, unlike the
						// other methods, where pictures are plain strings.
						lis.add(picture.getJSONObject(w).getString("url"));
					}
				}
				CircleInfo info = new CircleInfo(des, pic_num, group_name, datetime, id, qz_id, user_id, user_logo, user_username, lis);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<HomeFourInfo> getHomeFourInfo(String result){
		// result is an array of notices, and all eight fields are required in each; is_read stays
		// as text.
		List<HomeFourInfo> list = new ArrayList<HomeFourInfo>();
		try {
			JSONObject j = new JSONObject(result);
			JSONArray p = j.getJSONArray("result");
			for(int i=0;i<p.length();i++){
				JSONObject top = p.getJSONObject(i);
				String id = top.getString("id");
				String content = top.getString("content");
				String to_url = top.getString("to_url");
				String post_id = top.getString("post_id");
				String comment_id = top.getString("comment_id");
				String create_time = top.getString("create_time");
				String is_read = top.getString("is_read");
				String datetime = top.getString("datetime");
				HomeFourInfo info = new HomeFourInfo(id, content, to_url, post_id, comment_id, create_time, is_read, datetime);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
