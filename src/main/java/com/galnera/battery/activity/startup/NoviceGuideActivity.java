/*
 * Shows a two-page first-run guide in a ViewPager and ends it through one of four exits. The start
 * button opens the boost procedure and skip opens the main screen. A tap on either page's picture
 * area opens boost or optimize, but only when UserPrefs enables those taps. Every exit that leaves
 * saves key_is_showed_novice_guide as true in the sp_go_user store and finishes the activity. Page
 * changes and indicator taps are kept in step both ways, and moving to the second page slides the
 * indicator and start button toward each other.
 */
package com.galnera.battery.activity.startup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.activity.main.boost.BoostProcedureActivity;
import com.galnera.battery.activity.optimize.OptimizeActivity;
import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.widget.NoviceGuideHandView;
import com.galnera.battery.widget.NoviceGuideIndicatorView;
import com.tool.business.R;

import java.util.ArrayList;
import java.util.List;

public class NoviceGuideActivity extends BaseActivity {
	private ViewGroup firstPage;
	private NoviceGuideHandView handView;
	private NoviceGuideIndicatorView indicatorView;
	/**
	 * Filled once by initPages; the adapter serves views straight from this list, so its order is
	 * the page order.
	 */
	private final List<View> pages = new ArrayList<>();
	private ViewPager viewPager;
	private Button startButton;
	private View skipView;
	private View firstPageClickView;
	private View secondPageClickView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after setContentView because it looks up views in that layout.
		setContentView(R.layout.ab);
		initViews();
		GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_guide"));
	}

	/**
	 * Left empty so the back key cannot close the guide. Leaving goes through the buttons or page
	 * taps, which save the shown flag.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initPages() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; the adapter attaches them to the pager later.
		View firstPageView = inflater.inflate(R.layout.ac, null);
		View secondPageView = inflater.inflate(R.layout.ad, null);
		pages.add(firstPageView);
		pages.add(secondPageView);
		firstPage = (ViewGroup) firstPageView.findViewById(R.id.eq);
		handView = (NoviceGuideHandView) firstPageView.findViewById(R.id.er);
		// The hand view's finish callback starts the looping fade on the first page.
		handView.setAnimFinishListener(handAnimListener);
		firstPageClickView = firstPageView.findViewById(R.id.ep);
		firstPageClickView.setOnClickListener(firstPageClickListener);
		secondPageClickView = secondPageView.findViewById(R.id.et);
		secondPageClickView.setOnClickListener(secondPageClickListener);
	}

	private void initViews() {
		startButton = (Button) findViewById(R.id.em);
		startButton.setOnClickListener(boostClickListener);
		skipView = findViewById(R.id.en);
		skipView.setOnClickListener(skipClickListener);
		indicatorView = (NoviceGuideIndicatorView) findViewById(R.id.el);
		indicatorView.setOnIndicatorClickListener(indicatorClickListener);
		// Pages are built before the adapter is set, since getCount reads the page list size.
		initPages();
		viewPager = (ViewPager) findViewById(R.id.ek);
		viewPager.setAdapter(new NoviceGuidePagerAdapter());
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	private void startHandAnimation() {
		// Fades the first page from 0 to 1 alpha over 1000 ms, then back, forever, until the
		// view's animation is replaced or cleared.
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);// 透明度动画
		anim.setDuration(1000);// 设置间隔
		anim.setRepeatMode(Animation.REVERSE);// 设置重复方式为反向重复
		anim.setRepeatCount(Animation.INFINITE);// 重复次数：无限重复
		firstPage.startAnimation(anim);
	}

	private NoviceGuideHandView.OnAnimFinishListener handAnimListener = new NoviceGuideHandView.OnAnimFinishListener() {
		@Override
		public void onAnimFinished() {
			startHandAnimation();
		}
	};

	private View.OnClickListener boostClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_guide_boost"));
			startBoostProcedure();
			markGuideShown();
			// Code 1 records the start button; the skip listener stores 2.
			recordBoostClick(1);
			finish();
		}
	};

	private View.OnClickListener skipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_guide_skip"));
			Intent intent = new Intent(NoviceGuideActivity.this, MainActivity.class);
			startActivity(intent);
			markGuideShown();
			recordBoostClick(2);
			finish();
		}
	};

	private View.OnClickListener firstPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_guide_pic"));
			// The tap is logged even when the flag is off, and in that case the guide stays open.
			if (UserPrefs.getInstance().isNoviceGuideAnimAreaClick()) {
				startBoostProcedure();
				markGuideShown();
				finish();
			}
		}
	};
	private View.OnClickListener secondPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_guide_pic"));
			if (UserPrefs.getInstance().isNoviceGuideAnimAreaClick()) {
				startOptimize();
				markGuideShown();
				finish();
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			animateIndicator(position);
			indicatorView.setSelectedIndex(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Position 1 moves the indicator 90 dp down and the button 90 dp up. Any other position
	 * animates both from those fixed offsets back to 0, so returning to page 0 ends at the
	 * original layout. Over 500 ms, the overshoot interpolator makes each move pass its end point
	 * briefly before settling.
	 */
	private void animateIndicator(int position) {
		if (position == 1) {
			ObjectAnimator indicatorAnim = ObjectAnimator.ofFloat(indicatorView, "translationY", DimenUtils.dpToPx(90f));
			ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(startButton, "translationY", DimenUtils.dpToPx(-90f));
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new OvershootInterpolator());
			animatorSet.setDuration(500);
			animatorSet.playTogether(indicatorAnim, buttonAnim);
			animatorSet.start();
		} else {
			ObjectAnimator indicatorAnim = ObjectAnimator.ofFloat(indicatorView, "translationY", DimenUtils.dpToPx(90f), DimenUtils.dpToPx(0f));
			ObjectAnimator buttonAnim = ObjectAnimator.ofFloat(startButton, "translationY", DimenUtils.dpToPx(-90f), DimenUtils.dpToPx(0f));
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new OvershootInterpolator());
			animatorSet.setDuration(500);
			animatorSet.playTogether(indicatorAnim, buttonAnim);
			animatorSet.start();
		}

	}

	private class NoviceGuidePagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inserted at child index 0. The same view object is returned as the key,
			// and isViewFromObject compares by identity.
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private NoviceGuideIndicatorView.OnIndicatorClickListener indicatorClickListener = new NoviceGuideIndicatorView.OnIndicatorClickListener() {
		@Override
		public void onIndicatorClick(int index) {
			viewPager.setCurrentItem(index);
		}
	};

	private void startBoostProcedure() {
		Intent intent = new Intent(this, BoostProcedureActivity.class);
		intent.putExtra("enter_activity_from_what", 3);
		startActivity(intent);
	}

	private void startOptimize() {
		Intent intent = new Intent(this, OptimizeActivity.class);
		intent.putExtra("enter_activity_from_what", 3);
		startActivity(intent);
	}

	private void recordBoostClick(int what) {
		// Only users in test group "a" get the choice stored, under enter_boost_click_what in
		// sp_go_ad; the page taps never record one.
		if (ABTest.getInstance().isTestUser("a")) {
			PrefStore prefStore = PrefStore.getInstance().open("sp_go_ad");
			prefStore.putInt("enter_boost_click_what", what);
			prefStore.commit();
		}
	}

	private void markGuideShown() {
		PrefStore prefStore = PrefStore.getInstance().open("sp_go_user");
		prefStore.putBoolean("key_is_showed_novice_guide", true);
		prefStore.commit();
	}

}
