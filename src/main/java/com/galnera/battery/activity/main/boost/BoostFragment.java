/*
 * Drives the boost tab. When its view is created it reads a notification-entry flag from
 * preferences. If the stored last scan time is older than the configured interval and the flag is
 * not set, it marks a scan as running, runs the presenter and starts the dial's scan animation
 * after 200 ms. Otherwise it just runs the presenter. Progress reported during that animation is
 * parked in pendingLevel and drawn when the dial animation ends. Tapping the scan area or the
 * button opens BoostProcedureActivity. A RESULT_OK reply sets resultShown and runs the presenter
 * again, and from then on the warning and highlighted button are no longer chosen.
 */
package com.galnera.battery.activity.main.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.battery.activity.BaseFragment;
import com.galnera.battery.activity.BasePresenter;
import com.galnera.battery.util.HandlerUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.holder.IntHolder;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.widget.ScannerDialIndicator;
import com.tool.business.R;

/**
 * Boost tab with a scan dial and level, time and temperature counters. It switches to a warning
 * state above memoryWarningLevel and launches BoostProcedureActivity.
 */
public class BoostFragment extends BaseFragment implements
        BoostContract.BoostView {

    /**
     * This field is static, so every instance shares it. It starts at 70 until onCreateView loads
     * the user preference. updateWarning tests with > while updateScanButton tests with >=. So at
     * a level of exactly 70 the button is highlighted but the status text stays normal.
     */
    public static int memoryWarningLevel = 70;

    private BoostContract.BoostPresenter presenter;
    private RelativeLayout scanLayout;
    private LinearLayout resultLayout;
    private TextView scanButton;
    private TextView levelText;
    private TextView timeText;
    private TextView tempText;
    private TextView statusText;
    private ScannerDialIndicator scannerDial;
    private ImageView warningIcon;
    private int normalColor;
    private int highlightColor;
    /**
     * Holds the last progress received while the scan animation owns the dial. onResume also
     * reuses it to redraw the status after a notification entry.
     */
    private int pendingLevel;
    private boolean enterFromNotification;
    private int fragmentIndex;
    /**
     * Only ever set to true, in onActivityResult. Once set, updateWarning and updateScanButton
     * always pick their normal branch.
     */
    private boolean resultShown;
    /**
     * Assigned only in startScanIfNeeded and never cleared. It therefore marks that this instance
     * began an automatic scan.
     */
    private boolean scanning;
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BoostProcedureActivity.class);
            // The request code 272 must match the check in onActivityResult, or the returned
            // result is ignored.
            startActivityForResult(intent, 272);
            // The slide transition needs an Activity. When the context is missing or not an
            // Activity, the transition is skipped but the launch still happens.
            if (context != null && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(
                        R.anim.k, R.anim.l);
            }
            GoStatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean("c000_boost_button"));
        }
    };

    public static BoostFragment newInstance(int index) {
        BoostFragment fragment = new BoostFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays -1 when the argument is absent. This index is what updateResult posts on
            // EventBus.
            fragmentIndex = getArguments().getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cl, container, false);
        scanLayout = (RelativeLayout) view.findViewById(R.id.lh);
        scanLayout.setOnClickListener(scanClickListener);
        scannerDial = (ScannerDialIndicator) view.findViewById(R.id.qa);
        statusText = (TextView) view.findViewById(R.id.qg);
        scanButton = (TextView) view.findViewById(R.id.lw);
        scanButton.setOnClickListener(scanClickListener);
        levelText = (TextView) view.findViewById(R.id.lt);
        timeText = (TextView) view.findViewById(R.id.lu);
        tempText = (TextView) view.findViewById(R.id.lv);
        warningIcon = (ImageView) view.findViewById(R.id.qf);
        resultLayout = (LinearLayout) view.findViewById(R.id.qe);
        presenter = new BoostPresenterImpl(this);
        // Loaded before the scan decision, so a notification entry skips the automatic scan.
        loadScanFlag();
        // The false only matters on the branch that doesn't scan. The scanning branch always runs
        // the presenter with animation.
        startScanIfNeeded(false);

        // This is read after the scan decision. Results are compared against whatever threshold is
        // current when updateWarning and updateScanButton actually run.
        memoryWarningLevel = UserPrefs.getInstance().getBgChangeMemoryLevel();
        LogUtil.log("boost", "boost color change memory level: "
                + memoryWarningLevel);
        return view;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * The flag is set to true by BoostProcedureActivity when it is left after an outside entry,
     * and cleared in onDestroy. It is re-read on create, on resume and when the tab becomes
     * visible.
     */
    private void loadScanFlag() {
        enterFromNotification = PrefStore.getInstance().open("sp_go_user")
                .getBoolean("com.red.cleaner.EXTRA_ENTER_FROM_NOTI", false);
    }

    @Override
    public int getNormalColor() {
        return normalColor;
    }

    /**
     * Left empty because the presenter is created directly in onCreateView rather than injected.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public void updateLevel(int level) {
        // Every counter animates up from 0, not from its previous value.
        animateNumber(levelText, 0, level);
    }

    @Override
    public void updateTime(int time) {
        animateNumber(timeText, 0, time);
    }

    @Override
    public void updateTemperature(int temperature) {
        animateNumber(tempText, 0, temperature);
    }

    @Override
    public void setScanProgress(int progress, boolean animate) {
        // Example: during an automatic scan, a report of 65 is stored instead of drawn. When the
        // dial's scan animation ends it is drawn as 65 with animation. Before a scan or after a
        // result, the dial is updated immediately.
        if (resultShown || !scanning) {
            scannerDial.setProgress(progress, animate);
        } else {
            this.pendingLevel = progress;
        }
    }

    @Override
    public void updateResult(final int level) {
        // Results can arrive after the fragment has left its activity, and getContext and
        // getResources need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // The animated swap happens only for a result that arrives during an automatic scan before
        // any procedure result. The result panel animates out and its status is updated at the
        // end, then it animates back in. The scan button keeps its outgoing animation's end state
        // (fill-after), then animates in with the new background.
        if (scanning && !resultShown) {
            Animation animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.l);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    updateWarning(level);
                    Animation animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.k);
                    resultLayout.startAnimation(animationIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            resultLayout.startAnimation(animationOut);

            Animation animationTitle = AnimationUtils.loadAnimation(getContext(), R.anim.y);
            animationTitle.setFillAfter(true);
            animationTitle.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation scanButtonAnimationIn =
                            AnimationUtils.loadAnimation(getContext(), R.anim.z);
                    scanButton.startAnimation(scanButtonAnimationIn);
                    updateScanButton(level);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scanButton.startAnimation(animationTitle);
        } else {
            updateWarning(level);
            updateScanButton(level);
        }
        // Posted on both branches, so subscribers are told each time this fragment's state may
        // have changed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(fragmentIndex));
    }

    private void updateWarning(
            int level) {
        // The warning needs all three: a level above the threshold, no returned procedure result,
        // and no notification entry. Any other case restores the normal status text and hides the
        // icon.
        if (level > memoryWarningLevel
                && !resultShown && !enterFromNotification) {
            statusText.setText(R.string.dn);
            statusText.setTextColor(
                    getResources().getColor(R.color.a3));
            warningIcon.setVisibility(View.VISIBLE);
        } else
        {
            statusText.setText(R.string.ii);
            statusText.setTextColor(
                    getResources().getColor(R.color.a4));
            warningIcon.setVisibility(View.GONE);
        }
    }

    private void updateScanButton(
            int level) {
        if (level >= memoryWarningLevel
                 && !resultShown && !enterFromNotification) {
            scanButton.setBackgroundResource(R.drawable.ae);
        } else {
            scanButton.setBackgroundResource(R.drawable.ac);
        }
    }

    /**
     * Example: with an interval of 5, the threshold is 300000 ms. If no scan time was ever saved
     * the stored value is 0, so the elapsed time always exceeds it. BoostProcedureActivity writes
     * this timestamp when it is created.
     */
    private boolean meetsToScan() {
        long lastScanTime = PrefStore.getInstance().open("sp_go_user")
                .getLong("com.blue.battery.EXTRA_LAST_SCAN_TIME", 0L);
        // The scan interval is configured in minutes
        long scanInterval = UserPrefs.getInstance().getScanInterval() * DateUtils.MINUTE_IN_MILLIS;
        LogUtil.log("boost", "meetsToScann: " + UserPrefs.getInstance().getScanInterval());
        return System.currentTimeMillis() - lastScanTime > scanInterval;
    }

    /**
     * Whether a scan is needed is decided only once, when the view is created.
     */
    private void startScanIfNeeded(boolean animate) {
        if (meetsToScan()
                && !enterFromNotification) {
            scanning = true;
            statusText.setText(R.string.h5);
            runPresenter(context, true);
            // The 200 ms delay lets the freshly inflated dial be laid out before its scan
            // animation starts.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scannerDial.startScanAnimation(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Skips drawing the parked level when the hosting activity is already
                            // finishing.
                            if (context != null && context instanceof Activity
                                    && !((Activity) context).isFinishing()) {
                                scannerDial.setProgress(pendingLevel, true);
                            }
                        }
                    });
                }
            }, 200L);
        } else {
            runPresenter(context, animate);
        }
    }

    /**
     * The order is attach, scan, then release, and it repeats on each call. The matching detach
     * happens only in onDetach.
     */
    private void runPresenter(Context context, boolean animate) {
        presenter.attach(context);
        presenter.startScan(context, animate);
        presenter.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BoostProcedureActivity returns RESULT_OK only when it was not entered from an outside
        // source (entry values 1 or 3).
        if (requestCode == 272
                && resultCode == Activity.RESULT_OK) {
            resultShown = true;
            runPresenter(context, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets the next created instance decide on an automatic scan
        // normally.
        PrefStore prefStore = PrefStore.getInstance().open("sp_go_user");
        prefStore.putBoolean("com.red.cleaner.EXTRA_ENTER_FROM_NOTI", false);
        prefStore.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a notification entry, both update methods take their normal branch whatever the
        // level. Re-applying them with pendingLevel therefore resets the status text, the icon and
        // the button to the normal look.
        loadScanFlag();
        if(enterFromNotification){
            updateWarning(pendingLevel);
            updateScanButton(pendingLevel);
        }
    }

    private void animateNumber(final TextView targetTextView, int from, int to) {
        // The duration is 30 ms per unit of change. For example, 0 to 85 runs 2550 ms, and 0 to 0
        // runs 0 ms.
        int duration = 30 * Math.abs(from - to);
        ValueAnimator numberAnimator = ValueAnimator.ofInt(from, to);
        numberAnimator.setDuration(duration);
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                targetTextView.setText(String.valueOf(animatedValue));
            }
        });
        if (numberAnimator.isRunning()) {
            numberAnimator.end();
        }
        numberAnimator.start();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The flag can change while the fragment stays alive, so it is re-read each time the tab
        // is shown.
        loadScanFlag();
        GoStatisticsHelper.getInstance().uploadCommonStatistics(
                new CommonStatisticsBean("f000_boost"));
    }
}
