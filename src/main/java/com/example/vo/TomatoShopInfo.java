/*
 * Serializable bundle for one shop screen: lists of daily items, topics, albums, special goods and
 * goods, a string list, year, month and day strings, the current time and two expiry times. The
 * times are treated as seconds, nowtime as an int and both expiry values as strings. Three getters
 * turn them into milliseconds by multiplying by 1000. Everything else is stored and returned as
 * given by the single all-fields constructor or the setters.
 */
package com.example.vo;

import java.io.Serializable;
import java.util.List;

public class TomatoShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<DailyInfo> dailyInfoList;
	private List<TopicSpecialInfo> topicList;//专题
	private List<AlbumsInfo> albumsInfoList;
	/**
	 * Seconds held as an int; getNowTimes multiplies in long, so the millisecond result does not
	 * overflow.
	 */
	private int nowtime;//现在时间
	private List<SpecialGoodsInfo> specialGoodsInfoList;//积分兑换（特价)
	private List<TomatoGoodsInfo> goodsInfoList;//产品兑换
	private	List<String> list; 
	/**
	 * Date parts are separate strings; nothing checks them against nowtime.
	 */
	private String year;
	private String month;
	private String day;
	/**
	 * expire_time and expireTime are two distinct fields differing only in spelling;
	 * getLimitKillClock reads the first and getExpireTimes the second.
	 */
	private String expire_time;//限时秒杀过期时间
	private String expireTime;//积分兑换过期时间

	public int getNowtime() {
		return nowtime;
	}

	public void setNowtime(int nowtime) {
		this.nowtime = nowtime;
	}

	// 秒转毫秒
	public long getNowTimes() {
		// The int goes through a string and Long.parseLong, so the product is a long: nowtime 1500
		// becomes "1500", then 1500L, then 1500000 ms.
		return 1000 * Long.parseLong(getNowtime() + "");
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
	
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * year, month, day and the two expiry values are all Strings, so swapping any of them still
	 * compiles. The list arguments have distinct element types, so the compiler rejects a swap
	 * among them.
	 */
	public TomatoShopInfo(List<String> list, String year,
			String month, String day, int nowtime, List<TomatoGoodsInfo> goodsInfoList,
			List<SpecialGoodsInfo> specialGoodsInfoList,List<AlbumsInfo> albumsInfoList, List<DailyInfo> dailyInfoList,List<TopicSpecialInfo> topicList,
			String expire_time, String expireTime) {
		super();
		this.list = list;
		this.year = year;
		this.month = month;
		this.day = day;
		this.nowtime = nowtime;
		this.goodsInfoList = goodsInfoList;
		this.specialGoodsInfoList = specialGoodsInfoList;
		this.albumsInfoList = albumsInfoList;
		this.dailyInfoList = dailyInfoList;
		this.topicList = topicList;
		this.expire_time = expire_time;
		this.expireTime = expireTime;
	}

	
	public List<TomatoGoodsInfo> getGoodsInfoList() {
		return goodsInfoList;
	}

	public void setGoodsInfoList(List<TomatoGoodsInfo> goodsInfoList) {
		this.goodsInfoList = goodsInfoList;
	}
	

	public List<SpecialGoodsInfo> getSpecialGoodsInfoList() {
		return specialGoodsInfoList;
	}

	public void setSpecialGoodsInfoList(
			List<SpecialGoodsInfo> specialGoodsInfoList) {
		this.specialGoodsInfoList = specialGoodsInfoList;
	}

	public List<AlbumsInfo> getAlbumsInfoList() {
		return albumsInfoList;
	}

	public void setAlbumsInfoList(List<AlbumsInfo> albumsInfoList) {
		this.albumsInfoList = albumsInfoList;
	}

	public List<DailyInfo> getDailyInfoList() {
		return dailyInfoList;
	}

	public void setDailyInfoList(List<DailyInfo> dailyInfoList) {
		this.dailyInfoList = dailyInfoList;
	}

	public List<TopicSpecialInfo> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicSpecialInfo> topicList) {
		this.topicList = topicList;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	
	public long getLimitKillClock() {
		// Long.parseLong throws NumberFormatException when expire_time is null or not an integer;
		// "90" gives 90000 ms.
		return 1000 * Long.parseLong(getExpire_time());
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	public long getExpireTimes() {
		// Same conversion on expireTime: "3600" gives 3600000 ms, and a null or non-numeric value
		// throws NumberFormatException.
		return 1000 * Long.parseLong(getExpireTime());
	}
    
}
