/*
 * Shows a personal center screen for the domain passed in the launching intent. The screen has a
 * header with name, brief and avatar above a two-page ViewPager, and both page fragments receive
 * that domain. onCreate wires the views, then builds the tab indicator list, then the pager, then
 * highlights the first tab. A background thread fetches the header data into list and posts
 * message 11 to hand, which fills the header on the main thread. Tab taps and page swipes both go
 * through selectBtn, so the highlighted indicator follows the visible page.
 */
package com.quasato.splash;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragment.PersonCircleFragment;
import com.example.fragment.PersonMasterFragment;
import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.HomeFiveInfo;
import com.quasato.adapter.HomeFiveAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetWork;
import com.quasato.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends FragmentActivity implements OnClickListener{

	private static final String TAG = "HomeFiveActivity";
	private Context context;
	private TextView go_back;
	private TextView circleNews;
	private TextView masterNews;
	private TextView masterBg;
	private TextView circleBg;
	private ViewPager viewpager;
	
	private ImageView headImage;
	private TextView nickname;
	private TextView signname;
	private RelativeLayout headView;
	private HomeFiveAdapter adapter;
	List<Fragment> fragment_list;
	List<TextView> textView_list;
	List<TextView> textView_list_bg;
	private List<HomeFiveInfo> list;
	private String logo;
	private Message msg;
	
	//获取传递过来的domain
	private String domain;
	private String hash;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; the fetch
	 * thread reaches the UI only through this handler.
	 */
	Handler hand = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 11 is sent even when the fetch left list null, so this guard leaves the
			// header unchanged in that case; only the first record is ever shown.
			if(msg.what == 11 && list != null && list.size()!= 0){
				nickname.setText(list.get(0).getUsername());
				signname.setText(list.get(0).getBrief());
				LoadImage.loadImage(list.get(0).getLogo()+"_3w40h40", headImage);
			}
		}
	};
	
	private static boolean isExit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_center);
		context=this;
		QuasatoApplication.getInstance().addActivity(this);
		// Order matters: initList reads the TextViews that initView finds, initViewPager passes on
		// the domain that initView reads, and selectBtn(0) iterates the list that initList builds.
		initView();
		initList();
		initViewPager();
		// 初始化默认值;
		selectBtn(0);
	}
	private void initView() {
		// 获取传递过来的domain
		domain = this.getIntent().getStringExtra("domain");
		System.out.println(domain+"123domain");
		go_back=(TextView) findViewById(R.id.per_centent_goback);
		go_back.setOnClickListener(this);
		viewpager=(ViewPager) findViewById(R.id.personal_center_viewpager);
		
		headImage=(ImageView) findViewById(R.id.personal_center_headimage);
		nickname=(TextView) findViewById(R.id.personal_center_nickname);
		signname=(TextView) findViewById(R.id.personal_center_signname);
		masterNews=(TextView) findViewById(R.id.personal_center_news_one);
		circleNews=(TextView) findViewById(R.id.personal_center_news_two);
		masterBg=(TextView) findViewById(R.id.personal_center_news_bg_one);
		circleBg=(TextView) findViewById(R.id.personal_center_news_bg_two);
		
		masterNews.setOnClickListener(this);
		circleNews.setOnClickListener(this);
		masterBg.setOnClickListener(this);
		circleBg.setOnClickListener(this);
		//获取数据
		new Thread(){
			@Override
			public void run() {
				// The request runs on this background thread, off the main thread; when the
				// NetWork check fails no message is posted and the header keeps its layout
				// defaults.
				if(NetWork.NetWork(PersonalCenterActivity.this)){
					// Both the domain and the value stored under "hash" go into the query, but
					// only the domain is passed through Uri.encode.
					String u=HttpUrl.getUrl("https://api2.appserver.example/domain/posts?domain="+Uri.encode(domain)
							+"&hash="+SharedPreferencesUtil.getData(context, "hash",""));
					ParserJson p=new ParserJson();
					// list is replaced only by a non-null parse result, so a failed parse leaves
					// any earlier value in place.
					if(p.getHomeFiveInfo(u)!=null){
						list=p.getHomeFiveInfo(u);
					}
					Message msg=hand.obtainMessage(11);
					hand.sendMessage(msg);
				}
				
			};
			
		}.start();
		
	}
	
	private void initList(){
		textView_list=new ArrayList<TextView>();
		textView_list.add(masterNews);
		textView_list.add(circleNews);
		textView_list_bg=new ArrayList<TextView>();
		textView_list_bg.add(masterBg);
		textView_list_bg.add(circleBg);
	}
	private void initViewPager() {
		fragment_list = new ArrayList<Fragment>();
		//得到跳转界面传递过来的domain
		Bundle b = new Bundle();
		// One Bundle carries the domain to both fragments, so both pages load for the same domain.
		b.putString("domain", domain);
		PersonMasterFragment master = new PersonMasterFragment();
		master.setArguments(b);
		PersonCircleFragment circle = new PersonCircleFragment();
		circle.setArguments(b);
		fragment_list.add(master);
		fragment_list.add(circle);
		viewpager.setAdapter(new viewPagerAdapter(getSupportFragmentManager()));
		// Swipes call selectBtn with the new page index, which keeps the indicator in step when
		// the user drags instead of tapping a tab.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				selectBtn( arg0) ;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * Sets the indicator at index select to the accent color and every other one to white; index 0
	 * is the master tab and 1 the circle tab, and an index outside the list leaves all of them
	 * white.
	 */
	private void selectBtn(int select) {
		for(int j=0;j<textView_list_bg.size();j++){
			if(j==select){
				textView_list_bg.get(j).setBackgroundColor(Color.parseColor("#56BECC"));
			}else{
				textView_list_bg.get(j).setBackgroundColor(Color.WHITE);
			}
		}
	}
	/**
	 * Pages come straight from fragment_list, so the order of that list fixes which fragment sits
	 * at each tab index.
	 */
	class viewPagerAdapter extends FragmentPagerAdapter{

		public viewPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragment_list.get(arg0);
		}

		@Override
		public int getCount() {
			return fragment_list.size();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.per_centent_goback:
			this.finish();
			break;
		// Updates the indicator and moves the pager together, so both agree immediately after a
		// tap.
		case R.id.personal_center_news_one:
			this.selectBtn(0);
			this.viewpager.setCurrentItem(0);
			break;
		case R.id.personal_center_news_two:
			this.selectBtn(1);
			this.viewpager.setCurrentItem(1);
			break;
		}
		
	}
}
