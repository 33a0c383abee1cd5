package com.quasato.service;

import com.example.vo.PicturesInfo;

import java.util.ArrayList;
import java.util.List;

public class Constant
{
	public static final String URL_User_Count = "http://api2.shop.example/user/activity";
	public static final String URL_TomatoShop = "http://api2.shop.example/home/index";
	public static final String URL_CycleViewpager = "http://api2.shop.example/event/wide?from=android";
	public static final String URL_Active = "http://api2.shop.example/event/index";
	public static final String URL_Categary = "http://api2.shop.example/dailytype";
	public static final String URL_Data = "http://api2.shop.example/posts";
	public static final String URL_WechatLogin = "http://api2.shop.example/signin/wechat";
	public static final String URL_Regist = "http://api2.shop.example/sms/send";
	public static final String URL_RegistTwo = "http://api2.shop.example/signup/withcode";
	public static final String URL_Login = "http://api2.shop.example/signin/index/phone";
	public static final String URL_SinaLogin = "http://api2.shop.example/signin/weibo";
	public static final String URL_QQLogin = "http://api2.shop.example/signin/qq";
	public static final String URL_Resetpassword = "http://api2.shop.example/password/ajax_resetpassword";
	public static final String URL_WebActive = "http://api2.shop.example/event/url";
	public static final String URL_Content = "http://api2.shop.example/webview/archive/";
	public static final String URL_AllCircle = "http://apitest.shop.example/group/all";
	public static final String URL_Mine = "http://api2.shop.example/domain/posts";
	public static final String URL_DetailsComment = "http://api2.shop.example/topic/comments/";
	public static final String URL_FindData = "http://api2.shop.example/lists";
	public static final String URL_ShopCarData = "http://apitest.shop.example/cart/count/";
	public static final String URL_Dynamic = "http://api2.shop.example/topic/index";
	public static final String URL_Message = "http://api2.shop.example/notification/newsystem";
	public static final String URL_Pay = "http://api2.shop.example/cart/carttoorderpay";
	public static final String URL_PayTwo = "http://api2.shop.example/order/pay";
	public static final String URL_PackagePrice = "http://api2.shop.example/package/price";
	public static final String URL_PackageOrder = "http://api2.shop.example/package/order";
	public static final String URL_OrderList = "http://api2.shop.example/order/list";
	public static final String URL_OrderDetails = "http://api2.shop.example/cart/joinorder";
	public static final String URL_OrderDetailsTwo = "http://api2.shop.example/order/id";
	public static final String URL_SubmitData = "http://api2.shop.example/setting/ajax_update";
	public static final String URL_LogOut = "http://api2.shop.example/user/ajax_logout";
	public static final String URL_QiNiu = "http://api2.shop.example/token/qiniu";
	public static final String URL_POSTlike = "http://api2.shop.example/posts/ajax_like";
	public static final String URL_toplike = "http://api2.shop.example/group/ajax_like";
	public static final String URL_POSTCHECK = "http://api2.shop.example/posts/check";
	public static final String URL_topiccheck = "http://api2.shop.example/group/check";
	public static final String URL_topicpraise = "http://api2.shop.example/topic/ajax_likecomment";
	public static final String URL_ClickComment = "http://api2.shop.example/posts/ajax_comment";
	public static final String URL_DisplayComment = "http://api2.shop.example/posts/comments";
	public static final String URL_postpraise = "http://api2.shop.example/posts/ajax_likecomment";
	public static final String URL_Franking = "http://api2.shop.example/order/benefit";
	public static final String URL_RepeatSend = "http://api2.shop.example/setting/phone";
	public static final String URL_DeviceActive = "http://api2.shop.example/signin/deviceActive";
	public static final String URL_AllTicket = "http://api2.shop.example/package";
	public static final String URL_Album = "http://api2.shop.example/album/special";
	public static final String URL_AlbumParticular = "http://api2.shop.example/album/id";
	public static final String URL_NewsGoods = "http://api2.shop.example/goods";
	public static final String URL_ItemData = "http://api2.shop.example/posts/";

	public static final String URL_RPData = "http://api2.shop.example/setting/index/";
	public static final String URL_GroupId = "http://apitest.shop.example/group/id/";

	public static final String URL_SyncServer = "http://api2.shop.example/order/paid";
	public static final String URL_Pay_Result = "http://api2.shop.example/order/repay";
	public static final String URL_SureReceiveGoods = "http://api2.shop.example/order/ajax_received";

	public static final String URL_SetRequest = "http://apitest.shop.example/setting/index/";

	public static final String URL_DetailsShare = "http://www.shop.example/topic/id/";
	
	public static final String URL_DynamicDetails = "http://api2.shop.example/webview/topic";
	public static final String URL_DynamicDetailsShare = "http://www.shop.example/archive/index/";

	public static final String URL_DetailsSendComment = "http://api2.shop.example/topic/ajax_reply";
	
	public static final String URL_PerCenter = "http://api2.shop.example/domain/posts";
	public static final String URL_PerNews = "http://api2.shop.example/domain/topic";
	
	public static final String URL_WebShare="http://www.shop.example/package/getpackage?";

	public static int quasato_i = 3;
	public static boolean funjustok = false;
	public static int hometwo_item = 0;
	public static boolean commendok = false;
	public static int homefour_item = 0;
	public static int photo = 0;
	public static boolean location = false;
	public static String image_one_path = "123";
	public static List<PicturesInfo> info = new ArrayList<PicturesInfo>();
	public static int photo_ok = 0;
	public static boolean coupon_five = false;
	public static String amount = "";
	public static int goods_post_topic = 1;

	public static void init()
	{
		hometwo_item = 0;
		quasato_i = 3;
		funjustok = false;
		commendok = false;
		homefour_item = 0;
		photo = 0;
		location = false;
		amount = "";
		goods_post_topic = 1;

	}
}
