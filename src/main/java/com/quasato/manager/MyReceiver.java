/*
 * Handles JPush broadcasts. It parses the push's extra JSON into static fields, saves the
 * registration id, records each received notification in SQLite keyed by its notification id, and
 * opens a screen when the user taps a notification. A "package" push stores its amount in
 * Constant, posts a "dialog" event when the amount is non-empty, is never recorded, and opens
 * MineTicketActivity when tapped. For other pushes, the tap looks up the stored record and picks
 * the screen by its type ("daily", "topic", "goods"), falling back to MessageActivity. Because
 * type and id are static, values parsed on one broadcast carry over to later ones.
 */
package com.quasato.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.sqlite.DB;
import com.example.sqlite.SqliteInfo;
import com.quasato.service.Constant;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.HomeTwoParticularsActivity;
import com.quasato.splash.MessageActivity;
import com.quasato.splash.MineTicketActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	public List list;
	private static String json;
	public static String id;
	private static String type;
	Context  contexts;

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		contexts=context;
		try {
			// Appending "" turns a missing extra into the text "null", which fails to parse and
			// lands in the catch, so the action dispatch below still runs.
			json=bundle.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject re = new JSONObject(json+"");
			System.out.println(re+"----888888");
			// A missing "type" key throws before any field is set, leaving type and id as the
			// previous broadcast left them.
			if (re.getString("type").equals("package")) {
				type=re.getString("type");
				Constant.amount=re.getString("amount");
				if (!TextUtils.isEmpty(Constant.amount)) {
					EventBus.getDefault().post(new AnyEventType("dialog"));
				}

			}else {
				type=re.getString("type");
				id=re.getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// Saved under the preference key "JPush".
			SharedPreferencesUtil.saveData(context, "JPush", regId);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			System.out.println(id+","+notifactionId);
			if (!"package".equals(type)) {
				DB db=new DB(context);
				// The notification id is stored as a string so that selectByNotification can find
				// the record later with the same string form.
				SqliteInfo record =new SqliteInfo(id,type,""+notifactionId);
				db.insert(record);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			if ("package".equals(type)) {
				Intent mIntent = new Intent(context, MineTicketActivity.class);
				mIntent.putExtra("TAGS", false);
				// NEW_TASK is needed because the activity is started from a receiver's context,
				// not from an activity.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				
			}else {
				DB db=new DB(context);
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				// This replaces the static type with the content type; the branches below choose
				// by the stored record's type instead.
				type=bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
				SqliteInfo info=db.selectByNotification(""+notifactionId);
				if (info != null && "daily".equals(info.getType())) {
					Intent mIntent = new Intent(context, HomeTwoParticularsActivity.class);
					// The second putExtra with the same key replaces this one, so the screen
					// receives the id from the database record.
					mIntent.putExtra("id", id);
					mIntent.putExtra("id", info.getId());
					mIntent.putExtra("TAG", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				} else if (info != null && "topic".equals(info.getType())) {
					Intent mIntent = new Intent(context, ParticularsActivity.class);
					mIntent.putExtra("id", id);
					mIntent.putExtra("id", info.getId());
					mIntent.putExtra("TAG", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}else if (info != null && "goods".equals(info.getType())) {
					Intent mIntent = new Intent(context, GoodParticularsActivity.class);
					mIntent.putExtra("id", id);
					mIntent.putExtra("id", info.getId());
					mIntent.putExtra("TAG", true);
					// Unlike the other branches, the goods screen is started without CLEAR_TOP.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
					
					
				}else {
					// Reached when no record matches the notification id or its type is not one of
					// the three above.
					Intent mIntent = new Intent(context, MessageActivity.class);
					mIntent.putExtra("TAG", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}


			}
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);

		} else {
			Log.d(TAG,
					"[MyReceiver] Unhandled intent - " + intent.getAction()
							+ "---===---==-");
		}
	}
}
