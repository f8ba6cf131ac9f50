/*
 * Runs a first-launch welcome pager whose page indicator reports page changes back to this
 * activity. The enter button grows and fades in only on the last page, and it shrinks away when
 * the user swipes back. Tapping it clears the first-start flag. It then opens login or the
 * equipment list, depending on whether the video SDK holds an access token. initData uses
 * viewPager and indicator assigned in initView, so initView must run first.
 */
package com.mireno.xinduoda.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXShareFileUtil;
import com.mireno.android.view.TXPageIndicator;
import com.mireno.xinduoda.R;
import com.mireno.xinduoda.adapter.WelcomePagerAdapter;
import com.videogo.openapi.EZOpenSDK;

public class WelcomeActivity extends BaseActivity implements OnPageChangeListener{

	private ViewPager viewPager;
	private TXPageIndicator indicator;
	private Button btnEnter;
	private WelcomePagerAdapter adapter;
	private AnimationSet showAnimation,hiddenAnimation;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			
			// The flag is cleared before navigating, whichever screen comes next.
			TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
			
			// TextUtils.isEmpty treats both null and "" as no token, so either case sends the user
			// to login.
			if (TextUtils.isEmpty(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken())) {
				startActivity(new Intent(this,LoginActivity.class));
			}else {
				startActivity(new Intent(this,EquipmentListActivity.class));
			}
			// Finishing removes the welcome screen, so Back from the next screen does not return
			// here.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TXPageIndicator) findViewById(R.id.indicator);
		// Page changes reach onPageSelected through the indicator, not through a listener on the
		// pager.
		indicator.setOnPageChangeListener(this);
		btnEnter = (Button) findViewById(R.id.enter);
		btnEnter.setOnClickListener(this);
		
		// AnimationSet(true) shares one interpolator across its children, so the overshoot set
		// below applies to both the fade and the scale. The scale pivots on the view's centre (0.5
		// relative to self) and grows from 20% to full size over 600 ms.
		showAnimation = new AnimationSet(true);
		ScaleAnimation scaleShow = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaShow = new AlphaAnimation(0.1f, 1.0f);
		showAnimation.addAnimation(alphaShow);
		showAnimation.addAnimation(scaleShow);
		showAnimation.setInterpolator(new OvershootInterpolator());
		showAnimation.setDuration(600);
		
		// The hide animation reverses the show animation: full size and opacity shrink to 20% and
		// 0.1 alpha in 300 ms, with the default interpolator.
		hiddenAnimation = new AnimationSet(true);
		ScaleAnimation scaleHidden = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alphaHidden = new AlphaAnimation(1.0f, 0.1f);
		hiddenAnimation.addAnimation(alphaHidden);
		hiddenAnimation.addAnimation(scaleHidden);
		hiddenAnimation.setDuration(300);
	}

	@Override
	public void initData() {
		adapter = new WelcomePagerAdapter(this);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// The last index is count - 1. With three pages, selecting position 2 shows the button.
		// The visibility check below means swiping between earlier pages does not replay the hide
		// animation on a button that is already gone.
		if (position == adapter.getCount() - 1) {
			btnEnter.startAnimation(showAnimation);
			btnEnter.setVisibility(View.VISIBLE);
		}else {
			if (btnEnter.getVisibility() == View.VISIBLE) {
				btnEnter.startAnimation(hiddenAnimation);
				btnEnter.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void onResponseSuccess(TXResponseEvent evt) {
		
	}

}
