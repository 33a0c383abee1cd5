/*
 * Binds CommentInfo records to comment rows showing author, time, text, like count and a like
 * icon. The icon image depends on the record's check flag: "0" gives post_comment_par and any
 * other value gives post_comment_par1. Tapping the icon rereads the stored "hash" through
 * SharedPreferencesUtil. An empty value or "123" opens LoginActivity with Constant.backAfterLogin
 * set; any other value posts a like request through HttpUrl with the comment and post ids. A 200
 * response sets the record's check flag from the returned like value, and the icon picks this up
 * the next time the row is bound.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.http.HttpUrl;
import com.example.vo.CommentInfo;
import com.quasato.manager.LoadImage;
import com.quasato.service.Constant;
import com.quasato.splash.LoginActivity;
import com.quasato.splash.R;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTwoCommentAdapter extends BaseAdapter {

    Context context;
    List<CommentInfo> list;
    Holder h;
    /**
     * Read once here and read again on every icon tap, so a login that happens after the adapter
     * is built is still seen.
     */
    String hash;



    public HomeTwoCommentAdapter(Context context,
                                 List<CommentInfo> list) {
        super();
        this.context = context;
        this.list = list;
        hash = SharedPreferencesUtil.getData(context, "hash", "");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are bound from list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            h = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_two_comment_listview_item, null);
            h.image = (ImageView) convertView.findViewById(R.id.home_comment_item_image);
            h.name = (TextView) convertView.findViewById(R.id.home_comment_item_name);
            h.content = (TextView) convertView.findViewById(R.id.home_comment_item_content);
            h.comment_num = (TextView) convertView.findViewById(R.id.home_comment_item_comment_num);
            h.time = (TextView) convertView.findViewById(R.id.home_comment_item_time);

            h.image_praise = (ImageView) convertView.findViewById(R.id.home_comment_item_comment_image);

            convertView.setTag(h);
        }
        // Covers both fresh and recycled rows, so the binding below runs the same way for each.
        h = (Holder) convertView.getTag();
        h.name.setText(list.get(position).getUsername());
        h.time.setText(list.get(position).getDatetime());
        h.content.setText(list.get(position).getComment());
        h.comment_num.setText(list.get(position).getLikes());

        h.image_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
        // 判断是否弹出登录界面
        hash = SharedPreferencesUtil.getData(context, "hash", "");
        // Only a non-empty hash other than "123" counts as logged in; both other cases fall
        // through to the login screen.
        if (!hash.equals("123")
                && !TextUtils.isEmpty(hash)){
    		String url = "https://api.app.example/posts/ajax_likecomment?hash="
    				+ SharedPreferencesUtil.getData(context, "hash", "");
    		Map<String, String> map = new HashMap<String, String>();
    		// The comment id is sent twice, under both "id" and "post_comment_id".
    		map.put("id", list.get(position).getId());
    		map.put("post_id", list.get(position).getPost_id());
    		map.put("post_comment_id", list.get(position).getId());
    		HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

    			@Override
    			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
    					Throwable arg3) {
    			}

    			@Override
    			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
    				// Decodes the body with the platform default charset.
    				String result = new String(arg2);
    				System.out.println(result + "--");
    				try {
    					JSONObject j = new JSONObject(result);
    					// The response must carry code, result.like and error_text; if any one is
    					// missing a JSONException is thrown before the flag is set, and the catch
    					// leaves the record unchanged.
    					int code = j.getInt("code");
    					JSONObject jj = j.getJSONObject("result");
    					int like = jj.getInt("like");
    					j.getString("error_text");

    					if (code == 200) {
    						// For example, like 0 stores "0" (post_comment_par on the next bind),
    						// and like 1 or any other non-zero value stores "1".
    						if (like == 0) {
    							list.get(position).setCheck("0");
    						} else {
    							list.get(position).setCheck("1");
    						}
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}

    			}
    		});
}else{
 Intent intent=new Intent(context, LoginActivity.class);
 // The static flag is set before the login activity starts, so it is already true while that
 // screen is open.
 Constant.backAfterLogin=true;
 context.startActivity(intent);
}
          
            }
        });

        // getCheck must be non-null here, because equals is called on it for every row bound.
        if (list.get(position).getCheck().equals("0")) {
            h.image_praise.setImageResource(R.drawable.post_comment_par);
        } else {
            h.image_praise.setImageResource(R.drawable.post_comment_par1);
        }

        LoadImage.loadImage(list.get(position).getLogo(), h.image);
        return convertView;
    }

    class Holder {

        ImageView image, image_praise;

        TextView name, content, time, comment_num;

    }

}
