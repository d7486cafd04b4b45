/*
 * Runs a multi-step rating prompt that starts on a first panel, cross-fades to a second "good"
 * panel when the user picks the positive button, and from there either shows an in-app rating
 * panel or opens the store listing. Every user choice calls markRated, which stores a "have rated"
 * flag in the "sp_go_user" preferences, and most steps upload a statistics event. The view fields
 * are bound in onCreate, which Dialog runs on the first show, so the listeners and onBackPressed
 * rely on show having been called. Each show also plays the hand-and-star hint animation and
 * counts displays.
 */
package com.galnera.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.feedback.FeedbackActivity;
import com.galnera.battery.util.HandlerUtils;
import com.galnera.battery.util.UserSourceUtils;
import com.galnera.battery.util.EmailUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.tool.business.R;

public class RatingDialog extends Dialog {

    private Context context;
    private ViewGroup firstPanel;
    private ViewGroup goodPanel;
    private StarBarView starBar;
    private ClickHandView clickHand;
    private ViewGroup feedbackPanel;
    private RatingBar ratingBar;
    private TextView messageText;
    private EditText feedbackInput;
    private View feedbackDivider;
    private Button submitButton;

    /**
     * 点评上报：点评来源Card
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the user as rated before leaving, so the choice is stored even though the
            // dialog then closes.
            markRated();
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_markcard_extendtime_prob"));

            context.startActivity(new Intent(context, FeedbackActivity.class));
            dismiss();
        }
    };

    /**
     * Positive answer on the first panel: stores the rated flag, reports it, and swaps the first
     * panel for the good panel, then reports that the guide was shown.
     */
    private View.OnClickListener goodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            markRated();
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_markcard_extendtime_good"));

            crossFade(firstPanel, goodPanel);
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("rating_guide_show"));
        }
    };


    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            markRated();
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("rating_guide_5"));

            // The in-app panel is used when remote config allows it (see shouldShowInAppRating);
            // otherwise the user is sent to the store listing.
            if (shouldShowInAppRating()) {
                GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_remark_inapp"));

                crossFade(goodPanel, feedbackPanel);
            } else {
                openStoreListing();
            }
        }
    };

    /**
     * Opens the same feedback screen as feedbackClickListener but uploads no statistics event.
     */
    private View.OnClickListener feedbackPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            markRated();

            context.startActivity(new Intent(context, FeedbackActivity.class));
            dismiss();
        }
    };

    private RatingBar.OnRatingBarChangeListener ratingChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            markRated();

            // The cast truncates, so only a full 5 stars takes the store branch; for example 4.5
            // becomes 4 and shows the feedback input.
            int ratingInt = (int) rating;
            if (ratingInt >= 5) {
                //上报评分
                reportRatingStars();

                messageText.setText(R.string.e7);
                // 设置文本颜色
                messageText.setTextColor(BlueBatteryApplication.getAppContext().getResources().getColor(R.color.bm));
                feedbackInput.setVisibility(View.GONE);
                feedbackDivider.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                // The 500 ms delay lets the thank-you message show before the store opens; dismiss
                // is repeated here because openStoreListing only dismisses when startActivity
                // succeeds.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openStoreListing();
                        dismiss();
                    }
                }, 500);
            } else {
                messageText.setText(R.string.cw);
                // 设置文本颜色
                messageText.setTextColor(BlueBatteryApplication.getAppContext().getResources().getColor(R.color.cy));
                // Below five stars the text input, divider and submit button are revealed for
                // written feedback.
                feedbackInput.setVisibility(View.VISIBLE);
                feedbackDivider.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnClickListener submitFeedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_remark_inapp_feedback"));
            //上报评分
            reportRatingStars();
            markRated();

            // The mail body is a localized prefix string followed by whatever the user typed,
            // which may be empty.
            EmailUtils.sendEmail(BlueBatteryApplication.getAppContext(),
                    BlueBatteryApplication.getAppContext().getString(R.string.ic) + feedbackInput.getText().toString(),
                    "feedback@app.example");

            dismiss();
        }
    };

    public RatingDialog(Context context, int themeResId) {
        // The context is kept for launching activities from the listeners.
        super(context, themeResId);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c8);

        // The first and good panels plus the animated star bar and hand are bound first; the hand
        // and star bar are needed by playHandAnimation.
        firstPanel = (ViewGroup) findViewById(R.id.k2);
        goodPanel = (ViewGroup) findViewById(R.id.ki);
        starBar = (StarBarView) findViewById(R.id.kj);
        clickHand = (ClickHandView) findViewById(R.id.kk);

        ((Button) findViewById(R.id.ko)).setOnClickListener(feedbackClickListener);
        ((Button) findViewById(R.id.kp)).setOnClickListener(goodClickListener);
        ((Button) findViewById(R.id.km)).setOnClickListener(rateClickListener);
        ((Button) findViewById(R.id.kl)).setOnClickListener(feedbackPageListener);

        // The feedback panel, rating bar and message views must be bound before any rating change,
        // because the listener writes to all of them.
        feedbackPanel = (ViewGroup) findViewById(R.id.kd);
        ratingBar = (RatingBar) findViewById(R.id.kf);
        ratingBar.setOnRatingBarChangeListener(ratingChangeListener);
        messageText = (TextView) findViewById(R.id.ke);
        feedbackInput = (EditText) findViewById(R.id.kg);
        feedbackDivider = findViewById(R.id.f8);
        submitButton = (Button) findViewById(R.id.kh);
        submitButton.setOnClickListener(submitFeedbackListener);
    }

    @Override
    public void show() {
        // super.show runs first so onCreate has bound clickHand and starBar before recordShowCount
        // schedules the animation.
        super.show();

        recordShowCount();
    }

    private void recordShowCount() {
        playHandAnimation(200);

        PrefStore goRate = PrefStore.getInstance().open("sp_go_user");

        // The counter stops at 2: displays at counts 0 and 1 increment it and report an event, and
        // a third show finds 2 and reports nothing.
        int showCount = goRate.getInt("sp_key_rate_showed_count", 0);
        if (showCount < 2) {

            showCount++;
            goRate.putInt("sp_key_rate_showed_count", showCount);
            goRate.commit();

            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("f000_markcard_extendtime"));
        }
    }

    private void openStoreListing() {
        // Builds the store details URL from this app's package name; NEW_TASK is set so the intent
        // can open outside this dialog's task.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" +
                BlueBatteryApplication.getAppContext().getPackageName());

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
                markRated();
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean shouldShowInAppRating() {
        boolean shouldShowInAppRate = false;
        // True when the user is a buy user and the buy-user switch is on; failing that, the
        // country switch alone makes it true for any user.
        if (UserSourceUtils.isBuyUser(BlueBatteryApplication.getAppContext())
                && UserPrefs.getInstance().isInAppRateEnabledForBuyUser()) {
            shouldShowInAppRate = true;
            LogUtil.d("GreenTool", "应用内评分弹框：判定此用户为GA买量用户，服务器配置为开");
        } else if (UserPrefs.getInstance().isInAppRateEnabledForCountry()) {
            shouldShowInAppRate = true;
            LogUtil.d("GreenTool", "应用内评分弹框：判定此国家用户为关。");
        }
        return shouldShowInAppRate;
    }

    private void markRated() {
        // Writes true every time, so repeated calls are harmless.
        PrefStore goRate = PrefStore.getInstance().open("sp_go_user");
        goRate.putBoolean("sp_key_have_rate", true);
        goRate.commit();
    }

    private void playHandAnimation(long startDelay) {
        // The Handler uses the calling thread's looper; the hand animation starts after startDelay
        // ms, and each time the hand taps, the star bar animation plays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickHand.playAnimation();
                clickHand.setAnimationCallback(new ClickHandView.AnimationCallback() {
                    @Override
                    public void onAnimationBegin() {

                    }

                    @Override
                    public void onHandClick() {
                        starBar.playAnimation();
                    }

                    @Override
                    public void onAnimationFinish() {

                    }
                });
            }
        }, startDelay);

    }

    /**
     * Both alpha animations run together for 500 ms.
     */
    private void crossFade(final View from, final View to) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(from, "alpha", 1f, 0f);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(to, "alpha", 0f, 1f);
        animatorSet.playTogether(alphaOut, alphaIn);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The target is made visible at the start so its fade-in can be seen.
                to.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // INVISIBLE keeps the old panel's layout space, and its alpha stays at 0.
                from.setVisibility(View.INVISIBLE);
            }
        });

        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back while the in-app rating panel shows reports a quit event plus any
        // stars already chosen.
        if (feedbackPanel.getVisibility() == View.VISIBLE) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_remark_inapp_quit"));
            reportRatingStars();
        }

        super.onBackPressed();
    }

    private void reportRatingStars() {
        int stars = (int) ratingBar.getRating();
        // Only 1 to 5 stars are reported; an untouched bar gives 0 and is skipped.
        if (stars > 0 && stars <= 5) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("t000_remark_inapp", stars));

        }
    }
}
