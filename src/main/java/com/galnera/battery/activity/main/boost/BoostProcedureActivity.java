/*
 * Plays the boost animation 200 ms after layout, then cross-fades to the result view over 500 ms
 * and reports a statistics event. Creating this screen stamps the last scan time that
 * BoostFragment compares against its interval. Ads delivered by the presenter are bound into the
 * result view. Closing an ad leaves the screen unless the result view says an ad is still showing.
 * Back handling depends on the entry source read from the intent: outside entries reopen
 * MainActivity and set the notification flag, others return RESULT_OK to the boost tab. The
 * presenter is attached in onCreate and released in onDestroy.
 */
package com.galnera.battery.activity.main.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.util.HandlerUtils;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.widget.optimize.BoostAnimationView;
import com.galnera.battery.widget.optimize.BoostResultView;
import com.jiubang.commerce.ad.bean.AdBean;
import com.tool.business.R;

public class BoostProcedureActivity extends
        BaseActivity implements BoostProcedureContract.ProcedureView {

    private BoostAnimationView boostAnimation;
    private ImageView backIcon;
    private TextView titleText;
    private BoostResultView boostResult;
    private BoostProcedurePresenterImpl presenter;
    /**
     * Comes from the intent extra and defaults to 0. Only 1 and 3 are treated as outside entries
     * in onBackPressed.
     */
    private int enterFrom;

    private AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            showResult();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterFrom = getIntent().getIntExtra("enter_activity_from_what",
                0);
        setContentView(R.layout.bc);
        initViews();
        presenter = new BoostProcedurePresenterImpl(this);
        presenter.attach((Context) this);
        presenter.attach(this);
        presenter.detach();

        PrefStore prefStore = PrefStore.getInstance().open("sp_go_user");
        // The stamp is written at creation, so the boost counts as a scan even if the user leaves
        // before the animation ends.
        prefStore.putLong("com.blue.battery.EXTRA_LAST_SCAN_TIME", System.currentTimeMillis());
        prefStore.commit();
    }

    private void initViews() {
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.qm);
        topLayout.setBackgroundColor(Color.TRANSPARENT);
        backIcon = (ImageView) findViewById(R.id.fu);
        backIcon.setImageResource(R.drawable.gs);
        titleText = (TextView) findViewById(R.id.ft);
        titleText.setText(R.string.bg);
        backIcon.setOnClickListener(backClickListener);
        boostAnimation = (BoostAnimationView) findViewById(R.id.i9);
        boostResult = (BoostResultView) findViewById(R.id.ib);

        // The delay gives the animation view a layout pass before it starts playing.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        }, 200L);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish so that both exit paths of onBackPressed get the same transition.
        overridePendingTransition(R.anim.k, R.anim.l);
    }

    public void startAnimation() {
        boostAnimation.playBoostAnimation(animationEndListener);
    }

    public void showResult() {
        boostResult.setVisibility(View.VISIBLE);

        // Example: at rate 0.25 the animation view is at alpha 0.75 and the result view at 0.25.
        // Their opacities always sum to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float rate = (float) valueAnimator.getAnimatedValue();
                boostAnimation.setAlpha(1f - rate);
                boostResult.setAlpha(rate);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once fully faded, the animation view is hidden but still keeps its layout space.
                boostAnimation.setVisibility(View.INVISIBLE);
            }
        });
        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();

        GoStatisticsHelper.getInstance().uploadCommonStatistics(
                new CommonStatisticsBean("f000_boost_result"));
    }

    @Override
    public void onAdLoaded(AdBean ad) {
        boostResult.bindAd(ad);
    }

    public void goBack(){
        onBackPressed();
    }
    @Override
    public void onAdClosed() {
        // Closing an ad leaves the screen only when the result view reports no ad on display.
        if(!boostResult.isAdShowing()) {
            goBack();
        }
    }

    @Override
    public void onAdEvent(BoostProcedureContract.ProcedurePresenter presenter) {

    }

    @Override
    public void onBackPressed() {
        // The notification flag set here makes BoostFragment skip its automatic scan and show its
        // normal state. The else branch instead triggers BoostFragment.onActivityResult with
        // request code 272.
        if (enterFrom == 1
                ||enterFrom == 3) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            PrefStore prefStore = PrefStore.getInstance().open("sp_go_user");
            prefStore.putBoolean("com.red.cleaner.EXTRA_ENTER_FROM_NOTI", true);
            prefStore.commit();
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
