/*
 * Builds the screen shown after a boost and places an ad on it. On inflate, the icon and then the
 * title slide up from one own-height below. When the title slide ends, animationFinished is set.
 * bindAd may come before or after that moment, and whichever of the two happens second calls
 * showAd. showAd either shows an interstitial, or plays an exit animation that lifts the content,
 * icon, title and optional tip. That exit animation's end listener then slides in the half ad or
 * the ad-plus-CPU card built by setupAdView. If no ad view was laid out, the exit animation plays
 * with no follow-up.
 */
package com.galnera.battery.widget.optimize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.galnera.battery.util.ChannelUtils;
import com.galnera.battery.util.DimenUtils;
import com.galnera.battery.util.HandlerUtils;
import com.galnera.battery.util.SmoothInterpolator;
import com.galnera.battery.engine.abtest.ABTest;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.config2.ServerControlConfig;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.widget.ad.AdBaseView;
import com.galnera.battery.widget.ad.BoostResultHalfAdView;
import com.galnera.battery.widget.ad.DefaultAdView;
import com.galnera.battery.widget.ad.FullScreenAdView;
import com.jiubang.commerce.ad.a.b;
import com.tool.business.R;

public class BoostResultView extends RelativeLayout {
    private RelativeLayout contentLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;
    private AdBaseView adView;

    private View backgroundView;

    // 1: full screen ad, 2: half ad
    private int adStyle = 2;

    /**
     * Written in the title slide's end callback and read in setupAdView, so that whichever of the
     * entrance animation and bindAd finishes last triggers showAd.
     */
    private volatile boolean animationFinished;

    /**
     * Set by setupHalfAdView or setupCpuCard only when their ad has content. It chains the ad
     * slide-in to the end of playExitAnimation, and stays null otherwise.
     */
    private AnimatorListenerAdapter exitListener;
    private b adInfo;
    private LinearLayout cardContainer;

    public BoostResultView(Context context) {
        super(context);
    }

    public BoostResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (RelativeLayout) findViewById(R.id.ic);
        iconView = (ImageView) findViewById(R.id.i1);
        titleView = (TextView) findViewById(R.id.i2);
        tipView = (TextView) findViewById(R.id.id);
        // shouldShowCompleteTips also stores that the tip was shown, so the tip appears at most
        // once while that preference persists.
        if (shouldShowCompleteTips()) {
            tipView.setVisibility(VISIBLE);
        }
        startEntranceAnimation();
    }

    private void startEntranceAnimation() {
        // The icon slides for 200 ms. The title's 200 ms slide is offset by 200 ms, so it ends
        // about 400 ms after inflate.
        iconView.startAnimation(createSlideAnimation(200));
        TranslateAnimation titleSlide = createSlideAnimation(200);
        titleSlide.setStartOffset(200);
        titleSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set before the adView check so a later bindAd can see that the entrance has
                // finished.
                animationFinished = true;

                if (null != adView) {
                    showAd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        titleView.startAnimation(titleSlide);
    }

    private TranslateAnimation createSlideAnimation(int duration) {
        // Moves from a y offset of one own height (RELATIVE_TO_SELF 1) to 0, with x unchanged, so
        // the view rises into place from just below.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new SmoothInterpolator());
        return animation;
    }

    public void bindAd(b adInfo) {
        // A null adInfo is ignored: no ad view is created and showAd never runs.
        if (null != adInfo) {
            this.adInfo = adInfo;
            chooseAdStyle();
            setupAdView();
        }
    }

    private void chooseAdStyle() {
        // Always selects style 2, so setupAdView takes the CPU card path or the half-ad path.
        adStyle = 2;
    }

    private int getClickArea() {
        // The click area comes from server config under key_ad_click_area_2 and defaults to 1. It
        // is passed to whichever ad view is built.
        return ServerControlConfig.getInstance().getInt("key_ad_click_area_2", 1);
    }

    private void setupAdView() {
        int clickArea = getClickArea();
        if (adStyle == 1) {
            adView = new FullScreenAdView(getContext());
            // Kept invisible until playTitleAnimation reveals it and slides it in.
            adView.setVisibility(INVISIBLE);

            adView.setClickArea(clickArea);
            adView.bindAd(adInfo, 4113);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Ad types 2 and 3 are centred vertically; other types sit at the top of this layout.
            if (adView.getAdType() == 2 || adView.getAdType() == 3) {
                params.addRule(CENTER_VERTICAL);
            }
            addView(adView, params);
        } else if (UserPrefs.getInstance().isCpuCoolEnabled() && isGroupATestUser()) {
            setupCpuCard(clickArea);
        } else {
            setupHalfAdView(clickArea);
        }

        // Covers an ad bound after the entrance animation had already finished. Without this check
        // it would never be shown.
        if (animationFinished) {
            showAd();
        }
    }

    /**
     * When the bound ad has content, adds a white 240 dp panel and the ad above it, both aligned
     * to the bottom and both invisible. The slide-in is not started here; it runs later through
     * exitListener.
     */
    private void setupHalfAdView(int clickArea) {
        adView = new BoostResultHalfAdView(getContext());
        adView.setVisibility(INVISIBLE);

        adView.setClickArea(clickArea);
        adView.bindAd(adInfo, 4113);

        if (adView.hasAd()) {
            backgroundView = new View(getContext());
            backgroundView.setVisibility(INVISIBLE);
            backgroundView.setBackgroundResource(android.R.color.white);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(240f));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(backgroundView, layoutParams);

            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtils.dpToPx(24f);
            params.rightMargin = DimenUtils.dpToPx(24f);
            params.addRule(ALIGN_PARENT_BOTTOM);

            // Rectangle-sized ads get an extra 26 dp bottom margin.
            if (adView.getAdSize() == AdBaseView.rectangleArea) {
                params.bottomMargin = DimenUtils.dpToPx(26f);
            }
            addView(adView, params);

            final TranslateAnimation slideAnimation = createSlideAnimation(500);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is switched when the slide starts, so the ad appears exactly as
                    // it begins to rise. The white panel then fades in with its own animation at
                    // the same moment.
                    adView.setVisibility(VISIBLE);
                    ((BoostResultHalfAdView) adView).onShow();

                    backgroundView.setVisibility(VISIBLE);
                    Animation backgroundAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.k);
                    backgroundView.startAnimation(backgroundAnimation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Runs the 500 ms slide-in only after the exit animation has moved the content up and
            // made room at the bottom.
            exitListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adView.startAnimation(slideAnimation);
                }
            };
        }
    }

    /**
     * Stacks the ad above a CPU-cooling card inside a vertical container, with 10 dp side margins
     * and a 24 dp bottom margin. The container stays invisible until its slide-in starts.
     */
    private void setupCpuCard(int clickArea) {
        cardContainer = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtils.dpToPx(10f);
        params.rightMargin = DimenUtils.dpToPx(10f);
        params.bottomMargin = DimenUtils.dpToPx(24f);
        params.addRule(ALIGN_PARENT_BOTTOM);
        cardContainer.setLayoutParams(params);
        cardContainer.setVisibility(INVISIBLE);
        cardContainer.setOrientation(LinearLayout.VERTICAL);

        adView = new DefaultAdView(getContext());
        adView.setClickArea(clickArea);
        adView.bindAd(adInfo, 4113);

        if (adView.hasAd()) {
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            adParams.bottomMargin = DimenUtils.dpToPx(12f);
            cardContainer.addView(adView, adParams);

            // Inflates the card layout into cardContainer, after the ad that was added above.
            View cpuCard = inflate(getContext(), R.layout.ee, cardContainer);
            cpuCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the c000_boost_cpu statistic, then opens CPUCoolDownActivity. It
                    // finishes the host Activity so that going back does not return to this result
                    // screen.
                    GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_boost_cpu"));
                    Intent intent = new Intent(v.getContext(), CPUCoolDownActivity.class);
                    v.getContext().startActivity(intent);
                    if (v.getContext() instanceof Activity) {
                        ((Activity) v.getContext()).finish();
                    }
                }
            });

            // Added without explicit params, so the bottom-aligned params set on the container
            // earlier apply.
            addView(cardContainer);

            // The card uses a slower 1000 ms slide than the half ad's 500 ms.
            final TranslateAnimation slideAnimation = createSlideAnimation(1000);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cardContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            exitListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cardContainer.startAnimation(slideAnimation);
                }
            };
        }
    }

    /**
     * Requires adView to be non-null; both callers check this first. Interstitial ads take
     * precedence over both animated layouts.
     */
    private void showAd() {
        if (adView.isInterstitial()) {
            adView.showInterstitial();
        } else if (adStyle == 1) {
            playTitleAnimation();
        } else {
            playExitAnimation(exitListener);
        }
    }

    /**
     * Over 500 ms, fades the icon out and moves the title to absolute position (22 dp, 56 dp),
     * shrinking it to 0.8 scale and 0.6 alpha. After a 200 ms delay it reveals the full-screen ad
     * and slides it in.
     */
    private void playTitleAnimation() {
        PropertyValuesHolder pHolderIconAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        final ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView, pHolderIconAlpha);

        PropertyValuesHolder pHolderX = PropertyValuesHolder.ofFloat("x", DimenUtils.dpToPx(22f));
        PropertyValuesHolder pHolderY = PropertyValuesHolder.ofFloat("y", DimenUtils.dpToPx(56f));
        PropertyValuesHolder pHolderSclX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f);
        PropertyValuesHolder pHolderSclY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f);
        PropertyValuesHolder pHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0.6f);
        final ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView,
                pHolderX, pHolderY, pHolderSclX, pHolderSclY, pHolderAlpha);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(iconAnimator, titleAnimator);
        animatorSet.start();

        final TranslateAnimation slideAnimation = createSlideAnimation(500);
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(VISIBLE);
                adView.startAnimation(slideAnimation);
            }
        }, 200);
    }

    private void playExitAnimation(AnimatorListenerAdapter listener) {
        //#region content layout animation
        float dy = DimenUtils.screenHeight > 800 ? -(DimenUtils.screenHeightDp / 2
                - DimenUtils.dpToPx(160f) - DimenUtils.dpToPx(44f))
                : -(DimenUtils.screenHeightDp / 2
                - DimenUtils.dpToPx(110f) - DimenUtils.dpToPx(44f));
        // translationY is relative to the laid-out position, so dy is how far the content moves up
        // from where it was placed.
        PropertyValuesHolder pHolderY = PropertyValuesHolder.ofFloat("translationY", dy);
        ObjectAnimator contentAnimator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, pHolderY);
        //#endregion

        //#region icon animation
        PropertyValuesHolder pHolderSclX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.8f);
        PropertyValuesHolder pHolderSclY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.8f);
        ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView, pHolderSclX, pHolderSclY);
        //#endregion

        //#region title animation
        float titleDy = DimenUtils.screenHeight > 800 ? -DimenUtils.dpToPx(72f) : -DimenUtils.dpToPx(102f);
        pHolderSclX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.9f);
        pHolderSclY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.9f);
        pHolderY = PropertyValuesHolder.ofFloat("translationY", titleDy);
        ObjectAnimator titleAnimator = ObjectAnimator.ofPropertyValuesHolder(titleView, pHolderSclX, pHolderSclY, pHolderY);
        //#endregion

        //#region tip animation
        ObjectAnimator tipAnimator = null;
        // Animates the tip only when it was made visible, which happens only on the first run for
        // a group-A test user.
        if (null != tipView && tipView.getVisibility() == VISIBLE) {
            pHolderY = PropertyValuesHolder.ofFloat("translationY", titleDy);
            // Reuses the title's 0.9 scale holders, so the tip shrinks in step with the title.
            tipAnimator = ObjectAnimator.ofPropertyValuesHolder(tipView, pHolderSclX, pHolderSclY, pHolderY);
        }
        //#endregion

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        if (tipAnimator != null) {
            animatorSet.playTogether(contentAnimator, iconAnimator, titleAnimator, tipAnimator);
        } else {
            animatorSet.playTogether(contentAnimator, iconAnimator, titleAnimator);
        }
        // The listener is null when no ad was laid out; the set then plays with nothing chained
        // after it.
        if (null != listener) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Returns true only for a group-A test user who has not yet seen the tip, and marks it as seen
     * in the sp_go_user store. Every later call returns false.
     */
    private boolean shouldShowCompleteTips() {
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        boolean showed = store.getBoolean("key_show_buyer_boost_complete_tips", false);
        if (isGroupATestUser() && !showed) {
            store.putBoolean("key_show_buyer_boost_complete_tips", true);
            store.apply();
            return true;
        }
        return false;
    }

    private boolean isGroupATestUser() {
        // Both conditions are required: a test channel and AB test group "a".
        return ChannelUtils.isTestChannel() && ABTest.getInstance().isTestUser("a");
    }

    /**
     * True only when an ad view exists and is an interstitial.
     */
    public boolean isAdShowing() {
        return null != adView && adView.isInterstitial();
    }
}
