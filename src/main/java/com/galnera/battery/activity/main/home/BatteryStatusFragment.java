/*
 * Drives the home tab that shows battery level, remaining time, temperature, capacity and current.
 * onCreateView binds the views and creates a HomePresenterImpl, which registers a battery-change
 * receiver and an EventBus subscriber. The presenter pushes formatted values back through the
 * setter methods. Each onResume recomputes the optimize-needed state from the last optimize time
 * and asks the presenter for fresh values. The save button opens OptimizeActivity. The presenter
 * is unregistered in onDestroy.
 */
package com.galnera.battery.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnera.battery.activity.BaseFragment;
import com.galnera.battery.activity.BasePresenter;
import com.galnera.battery.activity.optimize.OptimizeActivity;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.holder.IntHolder;
import com.galnera.battery.entity.model.CommonStatisticsBean;
import com.galnera.battery.widget.BatteryIconView;
import com.tool.business.R;

public class BatteryStatusFragment extends BaseFragment implements HomeContract.HomeView {

    private BatteryIconView batteryIconView;
    private TextView hoursText;
    private TextView minutesText;
    private TextView temperatureText;
    private TextView temperatureUnitText;
    private TextView capacityText;
    private TextView currentText;
    private TextView percentText;
    private TextView saveButton;
    private LinearLayout optimizeNeededLayout;
    private LinearLayout optimizedLayout;
    private int normalColor;
    private int highlightColor;
    private int batteryLevel;
    /**
     * Null until the first onCreateView. refreshPresenter and onDestroy both check for that.
     */
    private HomeContract.HomePresenter presenter=null;
    private int fragmentIndex;

    private View.OnClickListener onSaveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GoStatisticsHelper.getInstance().uploadCommonStatistics(
                    new CommonStatisticsBean("c000_save_button"));
            startActivity(new Intent(context, OptimizeActivity.class));
        }
    };

    public static BatteryStatusFragment newInstance(int index) {
        BatteryStatusFragment fragment = new BatteryStatusFragment();
        Bundle args = new Bundle();
        args.putInt("fragment_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentIndex = getArguments().getInt("fragment_index", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ck, container, false);
        bindViews(view);
        initPresenter();
        return view;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        GoStatisticsHelper.getInstance()
                .uploadCommonStatistics(new CommonStatisticsBean("f000_save"));
    }

    private void initPresenter() {
        // A recreated view replaces the presenter: the earlier one stops its receiver first.
        if (presenter != null) {
            presenter.unregister(context);
        }
        // setPresenter casts to HomePresenterImpl, so only that implementation can be stored here.
        setPresenter(new HomePresenterImpl(this));
        presenter.register(context);
        // Both colors come from the same resource. updateOptimizeState sets them again on every
        // resume.
        normalColor = getResources().getColor(R.color.j);
        highlightColor = getResources().getColor(R.color.j);
    }

    private void refreshPresenter() {
        // A null presenter means no view has been created yet, so there is nothing to refresh.
        if(presenter!=null) {
            presenter.updateBatteryLevel(context);
            presenter.updateTemperature(context);
           presenter.updateCapacity(context);
            presenter.updateCurrent(context);
            // Runs after the individual readings have been pushed to the view.
            presenter.startScan();
        }
    }

    private void bindViews(View view){
        saveButton = (TextView) view.findViewById(R.id.lr);
        temperatureText = (TextView) view.findViewById(R.id.lm);
        temperatureUnitText = (TextView) view.findViewById(R.id.ln);
        capacityText = (TextView) view.findViewById(R.id.lo);
        currentText = (TextView) view.findViewById(R.id.lp);
        hoursText = (TextView) view.findViewById(R.id.lk);
        minutesText = (TextView) view.findViewById(R.id.ll);
        percentText = (TextView) view.findViewById(R.id.lj);
        batteryIconView = (BatteryIconView) view.findViewById(R.id.li);

        saveButton.setOnClickListener(onSaveClickListener);
        optimizeNeededLayout = (LinearLayout) view.findViewById(R.id.lg);
        optimizedLayout = (LinearLayout) view.findViewById(R.id.lh);
    }

    @Override
    public void setTemperature(String temperature, String unit) {
        temperatureText.setText(temperature);
        temperatureUnitText.setText(unit);
    }

    @Override
    public void setCapacity(String capacity) {
        capacityText.setText(capacity);
    }

    @Override
    public void setCurrent(String current) {
        currentText.setText(current);
    }

    @Override
    public void setBatteryLevel(int percent) {
        // Skips the update when views haven't been bound yet. Otherwise the level is also kept in
        // batteryLevel.
        if (batteryIconView != null) {
            this.batteryLevel = percent;
            batteryIconView.setPowerProgress(percent);
            percentText.setText(String.valueOf(percent));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateOptimizeState();
        refreshPresenter();
    }

    @Override
    public void setTime(String hours, String minutes) {
        hoursText.setText(hours);
        minutesText.setText(minutes);
    }

    public void updateOptimizeState() {
        // With no stored time the value is 0, so the needed state is shown. Example: an optimize
        // 10 minutes ago gives 600000 ms, which is under the limit, so the optimized layout and
        // the plain button are shown.
        long lastOptimizeTime = PrefStore.getInstance().open("sp_go_user")
                .getLong("sp_key_last_optimize_time", 0L);
        // Optimizing is suggested again 30 minutes after the last run
        if (System.currentTimeMillis() - lastOptimizeTime >= 1800000L) {
            normalColor = context.getResources().getColor(R.color.j);
            highlightColor = context.getResources().getColor(R.color.j);
            // Drawables ae and ac are the same highlighted and plain button backgrounds that
            // BoostFragment uses.
            saveButton.setBackgroundResource(R.drawable.ae);
            optimizeNeededLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps both layouts' space, so swapping them doesn't move
            // the surrounding views.
            optimizedLayout.setVisibility(View.INVISIBLE);

        } else {
            normalColor = context.getResources().getColor(R.color.j);
            highlightColor = context.getResources().getColor(R.color.j);
            saveButton.setBackgroundResource(R.drawable.ac);
            optimizeNeededLayout.setVisibility(View.INVISIBLE);
            optimizedLayout.setVisibility(View.VISIBLE);
        }
        // Subscribers receive this tab's index, or -1 when it was created without arguments.
        org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(fragmentIndex));
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any BasePresenter other than HomePresenterImpl fails this cast with a
        // ClassCastException.
        this.presenter=(HomePresenterImpl)presenter;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public int getNormalColor() {
        return normalColor;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the presenter's battery receiver and EventBus delivery once the
        // fragment is destroyed.
        if(presenter!=null) {
            presenter.unregister(context);
        }
    }
}
