/*
 * Shows the user's orders in four swipeable tabs, each a fragment held in list, with a RadioButton
 * and an indicator TextView per tab stored at the same index in listbutton and list2. Button
 * clicks call selectBtn and move the ViewPager, while swipes reach selectBtn through
 * onPageSelected, so the highlight and the page stay in step either way. onCreate must run
 * initViewPager, initTextView and initButton before its first selectBtn call, because selectBtn
 * walks list2 and listbutton. A non-empty ORDER extra opens the second tab instead of the first.
 */
package com.quasato.splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.fragment.CompleteFragment;
import com.example.fragment.DeliveGoodsFragment;
import com.example.fragment.NotPayFragment;
import com.example.fragment.ReceiveGoodsFragment;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MineOrderSecondActivity extends FragmentActivity implements OnClickListener{

	private ViewPager viewPager;
	private RadioButton r1,r2,r3,r4;
	private TextView v1,v2,v3,v4;
	/**
	 * Tab fragments in page order; index i here matches index i in list2 and listbutton.
	 */
	private List<Fragment> list;
	private List<TextView> list2;
	private List<RadioButton> listbutton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_order);
		findViewById(R.id.mineorder_goback).setOnClickListener(this);
		QuasatoApplication.getInstance().addActivity(this);
		initViewPager();
		initTextView();
		initButton();

		// Mirrors the page chosen in initViewPager, so the highlight starts on the same tab as the
		// pager.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("ORDER"))) {
			selectBtn(1);
		} else {
			selectBtn(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mineorder_goback:
			System.out.println(getIntent().getBooleanExtra("TAG", false));
			startActivity(new Intent(MineOrderSecondActivity.this, HomeMainActivity.class));
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			// Both exits, this one and back, set Constant.mainTab to 4 and start
			// HomeMainActivity.
			Constant.mainTab=4;
			this.finish();
			
			break;
		case R.id.rb_pay:
			selectBtn(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_send_goods:
			selectBtn(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_receive_goods:
			selectBtn(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_complete:
			selectBtn(3);
			viewPager.setCurrentItem(3);
			break;

		// The tv_ indicators are also registered with this listener but have no case here, so
		// tapping one changes nothing.
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling already finishes this screen; starting HomeMainActivity
		// afterwards makes the back key act like the go-back label.
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		startActivity(new Intent(MineOrderSecondActivity.this, HomeMainActivity.class));
		overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
		Constant.mainTab=4;
		finish();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.order_viewPager);
		list = new ArrayList<Fragment>();
		list.add(new NotPayFragment());
		list.add(new DeliveGoodsFragment());
		list.add(new ReceiveGoodsFragment());
		list.add(new CompleteFragment());
		viewPager.setAdapter(new ShowPagerAdapter(getSupportFragmentManager()));

		if (!TextUtils.isEmpty(getIntent().getStringExtra("ORDER"))) {
			viewPager.setCurrentItem(1);

		} else {
			viewPager.setCurrentItem(0);

		}

		// The listener is attached only after the initial setCurrentItem. selectBtn reads list2,
		// which initTextView fills later, so an earlier listener could reach selectBtn while list2
		// is still null.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				selectBtn(arg0);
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
	 * Serves the fragments already built in list instead of creating them per position, so
	 * getCount is 4.
	 */
	class ShowPagerAdapter extends FragmentPagerAdapter {

		public ShowPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
	/**
	 * Gives the indicator and button text at index the accent color and resets the other three to
	 * the plain colors; an index outside 0 to 3 leaves all four plain.
	 */
	private void selectBtn(int index){
		for(int i=0; i<list2.size(); i++){
			if(i == index){
				list2.get(i).setBackgroundColor(Color.parseColor("#ff768d"));
				listbutton.get(i).setTextColor(Color.parseColor("#ff768d"));
			}else{				
				list2.get(i).setBackgroundColor(Color.parseColor("#ffffff"));
				listbutton.get(i).setTextColor(Color.parseColor("#727071"));
			}
		}
	}
	/**
	 * The add order must match the fragment order in list, because selectBtn and onClick use one
	 * index for both; rb_pay at 0 pairs with NotPayFragment.
	 */
	private void initButton(){
		r1 = (RadioButton) findViewById(R.id.rb_pay);
		r2 = (RadioButton) findViewById(R.id.rb_send_goods);
		r3 = (RadioButton) findViewById(R.id.rb_receive_goods);
		r4 = (RadioButton) findViewById(R.id.rb_complete);
		
		listbutton = new ArrayList<RadioButton>();
		listbutton.add(r1);
		listbutton.add(r2);
		listbutton.add(r3);
		listbutton.add(r4);
		
		r1.setOnClickListener(this);
		r2.setOnClickListener(this);
		r3.setOnClickListener(this);
		r4.setOnClickListener(this);
	}
	private void initTextView(){
		v1 = (TextView) findViewById(R.id.tv_pay);
		v2 = (TextView) findViewById(R.id.tv_send_goods);
		v3 = (TextView) findViewById(R.id.tv_receive_goods);
		v4 = (TextView) findViewById(R.id.tv_complete);
		
		list2 = new ArrayList<TextView>();
		list2.add(v1);
		list2.add(v2);
		list2.add(v3);
		list2.add(v4);
		
		v1.setOnClickListener(this);
		v2.setOnClickListener(this);
		v3.setOnClickListener(this);
		v4.setOnClickListener(this);
	}
}
