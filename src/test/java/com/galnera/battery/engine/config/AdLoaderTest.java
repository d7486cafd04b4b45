/*
 * Exercises AdLoader while an EventBus subscriber collects every AdInfoEvent posted during a test.
 * Each test hands an AdBean over before calling preloadAd or loadAd, then checks both the events
 * and the preload cache. The cache time sits in the sp_go_ad PrefStore under the request code as a
 * string, which lets the expiry test move it back in time. Registration in setUp is undone in
 * tearDown, where the handed-over value is also cleared, so no events or ads leak between tests.
 */
package com.galnera.battery.engine.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.entity.event.ad.AdInfoEvent;
import com.jiubang.commerce.ad.a.a_2;
import com.jiubang.commerce.ad.bean.AdBean;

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

/** Loading through the ad stand-in, the one-hour preload cache and the info events. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdLoader loader = new AdLoader();
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<AdInfoEvent> infos = new ArrayList<AdInfoEvent>();

    /** An offline ad as the stand-in hands it over. */
    static AdBean offlineAd() {
        // Returns a new AdBean on each call, so assertSame can tell two hand-overs apart.
        // AdManagerTest reuses it as well.
        return new AdBean(11, Collections.singletonList(
                new a_2("Cleaner", "", null, "Frees memory", null, null)), null);
    }

    /**
     * EventBus's default POSTING mode delivers on the posting thread, so no looper has to run
     * before infos is read.
     */
    @Subscribe
    public void onInfo(AdInfoEvent event) {
        infos.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        com.jiubang.commerce.ad.a_2.handOver(null);
    }

    @Test
    public void preloadCachesTheAdAndPostsItsInfoOnce() {
        AdBean ad = offlineAd();
        com.jiubang.commerce.ad.a_2.handOver(ad);
        loader.preloadAd(context, true, 4112);

        // Both the cache and the event carry the same instance that was handed over, not a copy.
        assertSame(ad, loader.getPreloadCacheAd(4112));
        assertEquals(1, infos.size());
        assertEquals(4112, infos.get(0).getRequestCode());
        assertSame(ad, infos.get(0).getAdBean());

        // A valid cache is not loaded again.
        com.jiubang.commerce.ad.a_2.handOver(offlineAd());
        // Even though a different ad is now handed over, the cache is still valid, so no second
        // event follows.
        loader.preloadAd(context, true, 4112);
        assertEquals(1, infos.size());
    }

    @Test
    public void noFillClearsTheLoadingMarkAndLoadAdDoesNotCache() {
        // Nothing is handed over, so this load finds no ad and posts nothing. The second loadAd on
        // the same code still posts, which shows the failed load did not leave the code blocked.
        loader.loadAd(context, 4098);
        assertTrue(infos.isEmpty());

        AdBean ad = offlineAd();
        com.jiubang.commerce.ad.a_2.handOver(ad);
        loader.loadAd(context, 4098);
        assertSame(ad, infos.get(0).getAdBean());
        // loadAd delivers the ad only through the event and never fills the preload cache.
        assertFalse(loader.isPreloadCacheValid(4098));
    }

    @Test
    public void cachedAdExpiresAfterOneHour() {
        com.jiubang.commerce.ad.a_2.handOver(offlineAd());
        loader.preloadAd(context, false, 4114);
        // Opens the same store AdLoader writes its preload times to.
        PrefStore store = PrefStore.getInstance().open("sp_go_ad");

        // 59 minutes ago is inside the one-hour limit.
        store.putLong("4114", System.currentTimeMillis() - 59 * 60 * 1000L);
        store.commit();
        assertTrue(loader.isPreloadCacheValid(4114));

        // 61 minutes ago is past the limit, so the lookup drops the ad and returns null.
        store.putLong("4114", System.currentTimeMillis() - 61 * 60 * 1000L);
        store.commit();
        assertNull(loader.getPreloadCacheAd(4114));

        // The expired ad was dropped with its time, so a fresh time does not bring it back.
        store.putLong("4114", System.currentTimeMillis());
        store.commit();
        // Only a new preload could make 4114 valid again.
        assertFalse(loader.isPreloadCacheValid(4114));
    }
}
