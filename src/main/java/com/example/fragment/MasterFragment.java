/*
 * Shows the posts for the stored domain in an XListView, loading them once when the view is
 * created and again on each pull-down refresh. Each fetch runs on a plain background thread and
 * posts the parsed list to the handler as message 11. On the main thread the handler appends that
 * list to the list the adapter shows, dismisses the progress dialog, and shows or hides the empty
 * text. Refresh empties the list before fetching, while load-more makes no request. Tapping a row
 * opens HomeTwoParticularsActivity with that row's id.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.HomeFiveInfo;
import com.quasato.adapter.HomeFiveMasterAdapter;
import com.quasato.refresh.XListView;
import com.quasato.splash.HomeTwoParticularsActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.NetWork;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MasterFragment extends Fragment implements XListView.IXListViewListener {
	View view;
	private HomeFiveMasterAdapter adapter;
	private XListView listview;
	private List<HomeFiveInfo>list;
	TextView text;
	String domain;
	int page=1;
	private Message msg;
	public ProgressDialogUtils progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read once per view creation. Both fetches build their URL from this value, passed
		// through Uri.encode, and from the stored hash.
		domain=SharedPreferencesUtil.getData(getActivity(),"domain","");
		view=inflater.inflate(R.layout.per_master_layout,null);		
		text=(TextView) view.findViewById(R.id.person_view_textview);
	
		progressDialog=new ProgressDialogUtils();
		// Dismissed only in the handler when message 11 arrives.
		progressDialog.show(getActivity());
		listview = (XListView) view.findViewById(R.id.xistview);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		list=new ArrayList<HomeFiveInfo>();
		adapter=new HomeFiveMasterAdapter(getActivity(),list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(getActivity(),HomeTwoParticularsActivity.class);
				in.putExtra("id", list.get(position).getId());
				startActivity(in);
			}
		});
		
		
		// The connectivity check only decides whether the background fetch starts; with no network
		// a toast appears and the list stays empty.
		if(NetUtil.isNetworkConnected(getActivity())){
			new Thread(){
			@Override
			public void run() {
					String url = HttpUrl.getUrl("https://api2.shop.example/domain/posts?domain="+Uri.encode(domain)+"&hash="+SharedPreferencesUtil.getData(getActivity(),"hash",""));
					ParserJson parserJson=new ParserJson();
					// A null parse result sends no message, so the list and dialog are left as
					// they are.
					if (parserJson.getHomeFiveInfo(url)!=null) {
						msg=handler.obtainMessage(11);
						msg.obj=parserJson.getHomeFiveInfo(url);
						handler.sendMessage(msg);
					}
					
			  }
			}.start();
		}else{
			Toast.makeText(getActivity(),"请检查当前网络",Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	
	
	/**
	 * Ends both the refresh and the load-more indicators and sets the refresh label. onRefresh
	 * calls this right after starting its thread, so the indicator stops before the new data
	 * arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	/**
	 * Built at field initialisation, so handleMessage runs on the thread that created the
	 * fragment. That is the only place the shared list is changed from fetched data.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==11) {
				// The list is appended to, not replaced. A fetch therefore only replaces the old
				// rows when onRefresh has cleared them first.
				list.addAll((ArrayList<HomeFiveInfo>) msg.obj);
				// No rows after appending means the empty text is shown and the adapter is not
				// notified.
				if(list.size() ==0) {
					
					progressDialog.dismiss();
					text.setVisibility(View.VISIBLE);
				}
				else{
					progressDialog.dismiss();
					text.setVisibility(View.INVISIBLE);
					//更新自身和通知Listview有新数据并重绘listview
					adapter.notifyDataSetChanged();
				}
			}
			else if (msg.what==12) {
				adapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	public void onRefresh() {
		if(NetWork.NetWork(getActivity())){
			// The list is emptied at once and the adapter told; message 11 brings the new content.
			list.clear();
			adapter.notifyDataSetChanged();
			new Thread(){			
			@Override
				public void run() {
					// Connectivity is checked again on the worker thread. If the network dropped
					// in between, the list stays cleared.
					if(NetWork.NetWork(getActivity())){
					String url = HttpUrl.getUrl("https://api2.shop.example/domain/posts?domain="+Uri.encode(domain)+"&hash="+SharedPreferencesUtil.getData(getActivity(),"hash",""));
					ParserJson parserJson=new ParserJson();
					if(parserJson.getHomeFiveInfo(url)!=null){
						msg = handler.obtainMessage(11);
					msg.obj=parserJson.getHomeFiveInfo(url);
					handler.sendMessage(msg);
					}
				}
			  }
			}.start();
		}else{
			Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
		onLoad();
	}


	@Override
	public void onLoadMore() {
		// Makes no request; it only shows a toast and resets the indicators.
		Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
		onLoad();
	} 
}
