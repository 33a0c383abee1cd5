/*
 * Holds the endpoint strings that the app's network calls use, plus a set of mutable static fields
 * that screens share as process-wide state. The URL constants are compile-time finals. The fields
 * from mainTab down are plain statics that any class may read or overwrite. Their values therefore
 * carry over from screen to screen until init() puts most of them back to their starting values.
 */
package com.quasato.service;

import com.example.vo.PicturesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so code reaches it through the class name rather than through an
 * instance.
 */
public class Constant
{
	/**
	 * Most endpoints share one https host, and callers use these strings as request addresses as
	 * they stand.
	 */
	public static final String URL_User_Count = "https://api2.shop.example/user/activity";
	public static final String URL_TomatoShop = "https://api2.shop.example/home/index";
	public static final String URL_CycleViewpager = "https://api2.shop.example/event/wide?from=android";
	public static final String URL_Active = "https://api2.shop.example/event/index";
	public static final String URL_Categary = "https://api2.shop.example/dailytype";
	public static final String URL_Data = "https://api2.shop.example/posts";
	public static final String URL_WechatLogin = "https://api2.shop.example/signin/wechat";
	public static final String URL_Regist = "https://api2.shop.example/sms/send";
	public static final String URL_RegistTwo = "https://api2.shop.example/signup/withcode";
	public static final String URL_Login = "https://api2.shop.example/signin/index/phone";
	public static final String URL_SinaLogin = "https://api2.shop.example/signin/weibo";
	public static final String URL_QQLogin = "https://api2.shop.example/signin/qq";
	public static final String URL_Resetpassword = "https://api2.shop.example/password/ajax_resetpassword";
	public static final String URL_WebActive = "https://api2.shop.example/event/url";
	/**
	 * A trailing slash means callers must append a further path segment to get a complete address.
	 * The same holds for URL_DetailsComment, URL_ShopCarData, URL_ItemData, URL_RPData,
	 * URL_GroupId, URL_SetRequest and the two share links that end in a slash.
	 */
	public static final String URL_Content = "https://api2.shop.example/webview/archive/";
	/**
	 * This one, URL_ShopCarData, URL_GroupId and URL_SetRequest point at a different host from the
	 * other endpoints.
	 */
	public static final String URL_AllCircle = "https://apitest.shop.example/group/all";
	/**
	 * Holds the same address as URL_PerCenter, so the two constants are interchangeable.
	 */
	public static final String URL_Mine = "https://api2.shop.example/domain/posts";
	public static final String URL_DetailsComment = "https://api2.shop.example/topic/comments/";
	public static final String URL_FindData = "https://api2.shop.example/lists";
	public static final String URL_ShopCarData = "https://apitest.shop.example/cart/count/";
	public static final String URL_Dynamic = "https://api2.shop.example/topic/index";
	public static final String URL_Message = "https://api2.shop.example/notification/newsystem";
	public static final String URL_Pay = "https://api2.shop.example/cart/carttoorderpay";
	public static final String URL_PayTwo = "https://api2.shop.example/order/pay";
	public static final String URL_PackagePrice = "https://api2.shop.example/package/price";
	public static final String URL_PackageOrder = "https://api2.shop.example/package/order";
	public static final String URL_OrderList = "https://api2.shop.example/order/list";
	public static final String URL_OrderDetails = "https://api2.shop.example/cart/joinorder";
	public static final String URL_OrderDetailsTwo = "https://api2.shop.example/order/id";
	public static final String URL_SubmitData = "https://api2.shop.example/setting/ajax_update";
	public static final String URL_LogOut = "https://api2.shop.example/user/ajax_logout";
	public static final String URL_QiNiu = "https://api2.shop.example/token/qiniu";
	public static final String URL_POSTlike = "https://api2.shop.example/posts/ajax_like";
	public static final String URL_toplike = "https://api2.shop.example/group/ajax_like";
	public static final String URL_POSTCHECK = "https://api2.shop.example/posts/check";
	public static final String URL_topiccheck = "https://api2.shop.example/group/check";
	public static final String URL_topicpraise = "https://api2.shop.example/topic/ajax_likecomment";
	public static final String URL_ClickComment = "https://api2.shop.example/posts/ajax_comment";
	public static final String URL_DisplayComment = "https://api2.shop.example/posts/comments";
	public static final String URL_postpraise = "https://api2.shop.example/posts/ajax_likecomment";
	public static final String URL_Franking = "https://api2.shop.example/order/benefit";
	public static final String URL_RepeatSend = "https://api2.shop.example/setting/phone";
	public static final String URL_DeviceActive = "https://api2.shop.example/signin/deviceActive";
	public static final String URL_AllTicket = "https://api2.shop.example/package";
	public static final String URL_Album = "https://api2.shop.example/album/special";
	public static final String URL_AlbumParticular = "https://api2.shop.example/album/id";
	public static final String URL_NewsGoods = "https://api2.shop.example/goods";
	public static final String URL_ItemData = "https://api2.shop.example/posts/";

	public static final String URL_RPData = "https://api2.shop.example/setting/index/";
	public static final String URL_GroupId = "https://apitest.shop.example/group/id/";

	public static final String URL_SyncServer = "https://api2.shop.example/order/paid";
	public static final String URL_Pay_Result = "https://api2.shop.example/order/repay";
	public static final String URL_SureReceiveGoods = "https://api2.shop.example/order/ajax_received";

	/**
	 * Same path as URL_RPData, but on the other host.
	 */
	public static final String URL_SetRequest = "https://apitest.shop.example/setting/index/";

	/**
	 * The share addresses use plain http and a different host from the API endpoints.
	 */
	public static final String URL_DetailsShare = "http://www.shop.example/topic/id/";
	
	public static final String URL_DynamicDetails = "https://api2.shop.example/webview/topic";
	public static final String URL_DynamicDetailsShare = "http://www.shop.example/archive/index/";

	public static final String URL_DetailsSendComment = "https://api2.shop.example/topic/ajax_reply";
	
	public static final String URL_PerCenter = "https://api2.shop.example/domain/posts";
	public static final String URL_PerNews = "https://api2.shop.example/domain/topic";
	
	/**
	 * Ends with a question mark, so callers append query parameters directly after it.
	 */
	public static final String URL_WebShare="http://www.shop.example/package/getpackage?";

	/**
	 * Starts at 3, the same value init() restores.
	 */
	public static int mainTab = 3;
	public static boolean backAfterLogin = false;
	public static int hometwo_item = 0;
	public static boolean commendok = false;
	public static int homefour_item = 0;
	public static int photo = 0;
	public static boolean location = false;
	/**
	 * Not reset by init(), so a value written here outlives a reset.
	 */
	public static String image_one_path = "123";
	/**
	 * One shared, mutable list. init() does not clear it, so entries added here stay until some
	 * code removes them.
	 */
	public static List<PicturesInfo> info = new ArrayList<PicturesInfo>();
	/**
	 * Like coupon_five below, left untouched by init().
	 */
	public static int photo_ok = 0;
	public static boolean coupon_five = false;
	public static String amount = "";
	public static int goods_post_topic = 1;

	/**
	 * Returns nine of the thirteen shared fields to their declared starting values, for example
	 * mainTab to 3, goods_post_topic to 1 and amount to the empty string. The other four, noted on
	 * their declarations, keep whatever they hold.
	 */
	public static void init()
	{
		hometwo_item = 0;
		mainTab = 3;
		backAfterLogin = false;
		commendok = false;
		homefour_item = 0;
		photo = 0;
		location = false;
		amount = "";
		goods_post_topic = 1;

	}
}
