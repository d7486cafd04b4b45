/*
 * Sends the user to the novice guide until its flag is set. After that it hosts two tabs in a
 * ViewPager and keeps the header colours matched to the tab shown. TabAdapter fills the tabs array
 * as fragments are instantiated. recolour reads that array both on page changes and when a tab
 * posts an IntHolder with its index through EventBus. A notification entry switches to tab 0, both
 * in onCreate and in onNewIntent. countRatingMoment is called with 2 from onCreate and with 1 from
 * onRestart, so only the moment that matches the configured style is counted.
 */
package com.galnera.battery.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.activity.main.boost.BoostFragment;
import com.galnera.battery.activity.main.home.BatteryStatusFragment;
import com.galnera.battery.activity.setting.SettingActivity;
import com.galnera.battery.activity.startup.NoviceGuideActivity;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.entity.holder.IntHolder;
import com.galnera.battery.widget.RatingDialog;
import com.tool.business.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher. Until the novice guide has been shown it hands over to NoviceGuideActivity;
 * afterwards it shows the battery-status tab (index 0) and the boost tab (index 1) in a ViewPager
 * and recolours its header from the current tab.
 */
public class MainActivity extends BaseActivity {

    /** enter_activity_from_what of the battery notifications: they open the battery-status tab. */
    private static final int ENTER_FROM_NOTIFICATION = 2;

    /**
     * Filled by TabAdapter.instantiateItem, not by getItem. An entry stays null until its fragment
     * is attached, and recolour skips null entries. The array length is also the page count.
     */
    private final MainView[] tabs = new MainView[2];
    private ViewPager viewPager;
    private View headerLayout;
    private TextView batteryTab;
    private TextView boostTab;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click that is not on boostTab selects index 0.
            viewPager.setCurrentItem(v == boostTab ? 1 : 0);
        }
    };

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
        }
    };

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Recolouring from the selected position, rather than from the click, also covers
            // swipes.
            recolour(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NoviceGuideActivity writes this flag to "sp_go_user" when its start or skip is used.
        if (!PrefStore.getInstance().open("sp_go_user")
                .getBoolean("key_is_showed_novice_guide", false)) {
            startActivity(new Intent(this, NoviceGuideActivity.class));
            // Finishing after starting the guide keeps this screen off the back stack. The return
            // skips all setup, so viewPager stays null and EventBus is never registered. The later
            // null and isRegistered checks exist for this case.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        headerLayout = findViewById(R.id.main_header);
        batteryTab = (TextView) findViewById(R.id.main_tab_battery);
        boostTab = (TextView) findViewById(R.id.main_tab_boost);
        batteryTab.setOnClickListener(tabClickListener);
        boostTab.setOnClickListener(tabClickListener);
        findViewById(R.id.main_setting).setOnClickListener(settingClickListener);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Registered only after the guide check passes, which is why onDestroy tests isRegistered
        // before unregistering.
        EventBus.getDefault().register(this);
        handleEntry(getIntent());
        // Style 2 counts each creation of this screen.
        countRatingMoment(2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent. The same tab switch as
        // in onCreate then runs.
        setIntent(intent);
        handleEntry(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Style 1 counts each return to this screen after it was stopped.
        countRatingMoment(1);
    }

    private void handleEntry(Intent intent) {
        // Only the value 2 switches tabs. A missing extra defaults to 0 and leaves the current tab
        // as it is.
        if (viewPager != null
                && intent.getIntExtra("enter_activity_from_what", 0) == ENTER_FROM_NOTIFICATION) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * remark_style names the moment that counts (1: coming back to this screen, 2: opening it);
     * every remark_time-th such moment shows the rating dialog, until the user has rated.
     */
    private void countRatingMoment(int style) {
        // A configured style other than 1 or 2 never counts any moment.
        if (UserPrefs.getInstance().getRatingRemarkStyle() != style) {
            return;
        }
        PrefStore store = PrefStore.getInstance().open("sp_go_user");
        if (store.getBoolean("sp_key_have_rate", false)) {
            return;
        }
        // Example with remark_time 3: the first two moments store 1 and 2. The third reaches 3,
        // shows the dialog and stores 0, so the dialog appears on every third counted moment.
        int count = store.getInt("sp_key_rate_moment_count", 0) + 1;
        int returnTime = UserPrefs.getInstance().getRatingRemarkReturnTime();
        // A remark_time of 0 or less never shows the dialog, and the count keeps growing. When the
        // screen is finishing, the dialog is held back and the count is not reset, so the next
        // counted moment shows it.
        boolean show = returnTime > 0 && count >= returnTime && !isFinishing();
        store.putInt("sp_key_rate_moment_count", show ? 0 : count);
        store.commit();
        if (show) {
            new RatingDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).show();
        }
    }

    /**
     * The event carries the index of the tab whose state changed; only the shown tab recolours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabStateChanged(IntHolder holder) {
        // An event from the hidden tab is dropped. onPageSelected applies that tab's colours when
        // the user moves to it.
        if (viewPager != null && holder.getValue() == viewPager.getCurrentItem()) {
            recolour(holder.getValue());
        }
    }

    private void recolour(int index) {
        // Guards against an index outside the two tabs and against a tab whose fragment is not yet
        // instantiated.
        if (index < 0 || index >= tabs.length || tabs[index] == null) {
            return;
        }
        int normalColor = tabs[index].getNormalColor();
        int highlightColor = tabs[index].getHighlightColor();
        // Both colours come from the selected tab. The header and the unselected tab take its
        // normal colour, and only the selected tab's label takes the highlight, so switching tabs
        // changes the whole palette.
        headerLayout.setBackgroundColor(normalColor);
        batteryTab.setBackgroundColor(index == 0 ? highlightColor : normalColor);
        boostTab.setBackgroundColor(index == 1 ? highlightColor : normalColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the FragmentManager, so getItem is called only
     * for a position that has no fragment yet.
     */
    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Each fragment is given its own index so it can post that index back in an
                // IntHolder.
                return BatteryStatusFragment.newInstance(0);
            }
            return BoostFragment.newInstance(1);
        }

        /**
         * Also covers fragments the manager restores, which getItem never creates.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The cast requires every page fragment to implement MainView.
            tabs[position] = (MainView) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }
}
