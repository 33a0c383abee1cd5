/*
 * Shows the topics of one domain in a pull-to-refresh grid. The domain comes from the hosting
 * activity's intent extras and, with the stored hash, forms the topic URL; the first page is
 * requested as soon as the view is created. Pulling down resets page to 1 and repeats that
 * request, while pulling up increments page and adds it as a page parameter. getList parses the
 * result.topics array into Dynamic items, each with PicturesInfo entries holding a picture URL and
 * its tag names, and adds them to the list the adapter was given.
 */
package com.example.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.adapter.PerTopicAdapter;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCircleFragment extends Fragment {
	private View view;

	private View contenView;

	/**
	 * 1-based page shared by the listeners and the response handler; it is 1 for the first load
	 * and for every pull-down, and a failed pull-up steps it back.
	 */
	int page = 1;
	private PullToRefreshGridView gridView;
	private Message msg;
	private List<Dynamic> list;
	private PerTopicAdapter adapter;
	LinearLayout lly;

	private ImageView image_add_circle;
	private PopupWindow popupWindow;

	private LinearLayout mCamera;
	private LinearLayout mPhotos;
	private LinearLayout mCancel;
	private String version;
	private String hash;
	private String domain;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		version = QuasatoApplication.getVersion(getActivity());
		hash = SharedPreferencesUtil.getData(getActivity(), "hash", "");
		// The domain is read from the activity's intent, not from fragment arguments, so the
		// intent must carry extras or getExtras returns null and this line throws. Uri.encode
		// escapes the value for the query strings below.
		domain = getActivity().getIntent().getExtras().getString("domain");
		view = inflater.inflate(R.layout.per_circle_layout, null);
		gridView = (PullToRefreshGridView)view.findViewById(R.id.pre_circle_gridview);
		list = new ArrayList<Dynamic>();
		adapter = new PerTopicAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		System.out.println("personlslkdfjlsaj");
		// The first page is fetched directly on creation without a page parameter, matching what a
		// pull-down sends.
		getList("https://api2.app.example/domain/topic?"+"domain="+Uri.encode(domain)+"&hash="+hash);
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The pull-down label shows the current date and time in the device's locale,
				// abbreviated.
				String label = DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				getList("https://api2.app.example/domain/topic?"+"domain="+Uri.encode(domain)+"&hash="+hash);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page++;
				// Only pull-up requests carry the page parameter; with page now 2 or more, the
				// handler appends instead of clearing.
				getList("https://api2.app.example/domain/topic?"+"domain="+Uri.encode(domain)+"&hash="+hash+"&page="+page);
			}
		});
		return view;
	}

	public void getList(String url) {
		if (NetUtil.isNetworkConnected(getActivity())) {
			HttpUrl.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					
					// Checked when the response arrives: a page 1 response drops earlier topics so
					// it replaces them, while later pages append.
					if (page == 1) {
						list.clear();
					}
					try {
						JSONObject j = new JSONObject(content);
						JSONObject re = j.getJSONObject("result");
						// Expects result to be an object holding a topics array; a missing key
						// throws JSONException, which skips the adapter notify and refresh
						// completion below while keeping topics already added.
						JSONArray ja = re.getJSONArray("topics");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jj = ja.getJSONObject(i);
							String des = jj.getString("des");
							String comments = jj.getString("comments");
							String ups = jj.getString("ups");
							String id = jj.getString("id");
							List<PicturesInfo> picturesinfo = new ArrayList<PicturesInfo>();
							JSONArray picture = jj.getJSONArray("pictures");
							for (int w = 0; w < picture.length(); w++) {
								// Each picture gets its own tag-name list, built from the name
								// field of every object in its tags array; an empty tags array
								// gives an empty list.
								List<String> lis = new ArrayList<String>();
								if (picture.length() != 0) {
									JSONObject pp = picture.getJSONObject(w);
									String url = pp.getString("url");
									JSONArray tags = pp.getJSONArray("tags");
									if (tags.length() != 0) {
										for (int t = 0; t < tags.length(); t++) {
											JSONObject tag = tags
													.getJSONObject(t);
											lis.add(tag.getString("name"));
										}
									}
									PicturesInfo pinfo = new PicturesInfo(url,
											lis);
									picturesinfo.add(pinfo);
								}
							}
							String pic_num = jj.getString("pic_num");
							String datetime = jj.getString("datetime");
							// group and user are nested objects whose id and name fields are
							// copied into the flat Dynamic item along with the topic fields.
							JSONObject group = jj.getJSONObject("group");
							JSONObject user = jj.getJSONObject("user");
							String user_id = user.getString("id");
							String user_username = user.getString("username");
							String user_logo = user.getString("logo");
							String groupname = group.getString("name");
							String group_id = group.getString("id");
							Dynamic info = new Dynamic(comments, ups, pic_num,
									des, groupname, datetime, id, group_id,
									user_id, user_username, user_logo,
									picturesinfo);
							list.add(info);
						}
						if (list.size() != 0) {
							adapter.notifyDataSetChanged();
						}
						
						adapter.notifyDataSetChanged();
						// Ends the pull indicator only after the adapter has been told about the
						// new items.
						gridView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Toast.makeText(getActivity(), "数据请求失败",
							Toast.LENGTH_SHORT).show();
					gridView.onRefreshComplete();
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; page 1 is never decremented, so a failed first load leaves page at 1.
					if (page > 1) page--;
				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查当前网络",
					Toast.LENGTH_SHORT).show();
		}
	}


}
