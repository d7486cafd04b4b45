/*
 * Binds ad beans to two ad views and checks what they post on the default EventBus. An offline ad
 * in DefaultAdView posts a click and a close event, each carrying the request code it was bound
 * with. An interstitial shown from BoostResultHalfAdView posts a close and turns off the ad
 * controller's same-time avoidance. The test object itself subscribes and records events in
 * posting order.
 */
package com.galnera.battery.widget.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.galnera.battery.engine.config.BatteryAdController;
import com.galnera.battery.entity.event.ad.AdClickEvent;
import com.galnera.battery.entity.event.ad.AdCloseEvent;
import com.google.android.gms.ads.InterstitialAd;
import com.jiubang.commerce.ad.a.a_2;
import com.jiubang.commerce.ad.bean.AdBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.tool.business.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ad views bind a handed-over ad and post click / close for their request code. */
@RunWith(RobolectricTestRunner.class)
public class AdBaseViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<Object>();

    @Subscribe
    public void onClick(AdClickEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onClose(AdCloseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this instance from collecting events that later tests post on the
        // process-wide default bus.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void offlineAdIsBoundAndPostsClickAndClose() {
        AdBean ad = new AdBean(11, Collections.singletonList(
                new a_2("Cleaner", "", null, "Frees memory", null, null)), null);
        DefaultAdView view = new DefaultAdView(context);
        view.bindAd(ad, 4113);

        assertEquals(4, view.getAdType());
        // An empty title falls back to the name, a missing remark to the description.
        assertEquals("Cleaner", ((TextView) view.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Frees memory", ((TextView) view.findViewById(R.id.ad_content)).getText().toString());

        view.performClick();
        view.findViewById(R.id.ad_close).performClick();
        // Exactly two events arrive, click before close, so binding posted nothing.
        assertEquals(2, events.size());
        assertEquals(4113, ((AdClickEvent) events.get(0)).getRequestCode());
        assertEquals(4113, ((AdCloseEvent) events.get(1)).getRequestCode());
    }

    @Test
    public void closedInterstitialEndsTheSameTimeAvoidance() {
        // This is the Google Mobile Ads InterstitialAd, wrapped in the SDK source bean, with no
        // offline ads given.
        AdBean ad = new AdBean(10, null, new SdkAdSourceAdInfoBean(
                Collections.singletonList(new SdkAdSourceAdWrapper(new InterstitialAd()))));
        BoostResultHalfAdView view = new BoostResultHalfAdView(context);
        view.bindAd(ad, 4113);
        assertTrue(view.isInterstitial());

        BatteryAdController.getInstance().enableSameTimeAvoidance();
        view.showInterstitial();
        // Checked right after showInterstitial with no looper idling, so closing the ad and ending
        // the avoidance both happen within that call.
        assertFalse(BatteryAdController.getInstance().isSameTimeAvoidanceEnabled());
        assertEquals(4113, ((AdCloseEvent) events.get(0)).getRequestCode());
    }
}
