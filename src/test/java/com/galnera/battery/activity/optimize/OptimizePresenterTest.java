/*
 * Exercises OptimizePresenter and OptimizeActivity against JunkManager. A scan fills the junk and
 * cache lists through a recording FakeView, a clean empties the system cache list, and an
 * important-cache prompt stores the user's answer. setUp gives the shadow PackageManager this
 * app's own stats and one other package with 64 KB of cache. Progress arrives over time, so tests
 * loop on idle() until a condition holds. tearDown unregisters the presenter and stops the
 * JunkManager singleton, so no scan carries into the next test.
 */
package com.galnera.battery.activity.optimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import com.galnera.battery.engine.cleaner.junk.JunkManager;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.util.ChargeUtils;
import com.jiubang.commerce.ad.a.b;
import com.tool.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizePresenterTest {
  private static final String PKG = "com.example.cache";
  private final FakeView view = new FakeView();
  private OptimizePresenter presenter;
  /**
   * Static so that the static idle() can read it. setUp resets it, giving every test its own
   * 20-second budget.
   */
  private static long deadline;

  /** One other app with 64 KB of cache; this app's own stats are needed by the size callback. */
  @Before public void setUp() throws Exception {
    deadline = System.currentTimeMillis() + 20000;
    Context context = RuntimeEnvironment.getApplication();
    PackageManager pm = context.getPackageManager();
    PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
        | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
    shadowOf(pm).addPackage(own, new PackageStats(own.packageName));
    PackageInfo info = new PackageInfo();
    info.packageName = PKG;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = PKG;
    PackageStats stats = new PackageStats(PKG);
    // 64 * 1024 = 65536 bytes is the only cache the scan can find, so it yields exactly one junk
    // entry.
    stats.cacheSize = 64 * 1024;
    shadowOf(pm).addPackage(info, stats);
  }

  @After public void tearDown() {
    if (presenter != null) {
      presenter.unregister();
    }
    JunkManager.getInstance().stop();
  }

  @Test public void scanThenCleanFreesTheSystemCacheAndShowsTheStatus() {
    // A package the size request can't name gets no callback; the scan goes on past it.
    PackageInfo unnamed = new PackageInfo();
    unnamed.packageName = "";
    unnamed.applicationInfo = new ApplicationInfo();
    unnamed.applicationInfo.packageName = "";
    // installPackage adds this package to the list, so the scan meets it alongside the two
    // packages from setUp.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unnamed);
    presenter = new OptimizePresenter(view);
    presenter.loadState();
    // showJunkList is called as soon as loadState starts the scan, with two entries, the first
    // still scanning.
    assertEquals(2, view.junkList.size());
    assertTrue(view.junkList.get(0).isScanning());
    // setStep(0) marks the end of the scan. FakeView starts step at -1, so the loop cannot end
    // before the first call.
    while (view.step != 0) {
      idle();
    }
    // Category row (depth 1), its entry (depth 2, checked), then the memory category.
    assertEquals(1, view.cacheList.get(0).getDepth());
    assertEquals(PKG, view.cacheList.get(1).getPkgName());
    assertEquals(2, view.cacheList.get(1).getSelected());
    // The category row also reads 2 because its only entry is checked.
    assertEquals(2, view.cacheList.get(0).getSelected());
    assertTrue(view.scanEnd);
    assertEquals(1, presenter.getJunkCount());
    // No important cache was found, so no prompt is needed.
    assertFalse(presenter.shouldShowCacheDialog());

    // Step 1 starts the clean. Its end shows up as showStatus with a 3000 ms delay, by which time
    // progress has reached 100.
    presenter.updateStep(1);
    while (view.statusDelay != 3000) {
      idle();
    }
    assertEquals(100, view.progress);
    assertEquals(0, JunkManager.getInstance().getCacheList().size());
    // A positive key_system_cache_last_clean_time proves that the system cache clean actually ran.
    assertTrue(PrefStore.getInstance().open("sp_junk_clean")
        .getLong("key_system_cache_last_clean_time", 0) > 0);
  }

  @Test public void loadStateScansOnlyOutsideTwentySecondsOfTheLastFinish() {
    presenter = new OptimizePresenter(view);
    // finish() records the finish time, so a loadState right after it starts no scan. It shows the
    // status at once with delay 0 and never calls showJunkList.
    presenter.finish();
    view.statusDelay = -1;
    presenter.loadState();
    assertEquals(0, view.statusDelay);
    assertNull(view.junkList);

    PrefStore prefs = PrefStore.getInstance().open("sp_go_user");
    // Moving the stored time 21 seconds back puts it outside the 20-second window, so this
    // loadState puts JunkManager into state 1.
    prefs.putLong("sp_key_last_optimize_time", System.currentTimeMillis() - 21 * 1000);
    prefs.commit();
    presenter.loadState();
    assertEquals(1, JunkManager.getInstance().getState());
    // Waiting for the scan to end keeps it from running on into tearDown and the next test.
    while (view.step != 0) {
      idle();
    }
  }

  /**
   * A picture in the app's external cache is important: the prompt shows; "remember" + keep
   * stores both flags off and the clean leaves the system cache alone.
   */
  @Test public void importantCachePromptAnswerIsStoredAndHonoured() throws Exception {
    // Both ChargeUtils flags are set to true so the external cache folder below is scanned.
    ChargeUtils.sdCardAccessible = true;
    ChargeUtils.otherAppsDataReadable = true;
    File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + PKG + "/cache");
    // A .JPG file in the package's external cache makes that cache important. The extension is
    // upper case, so the match must not depend on case.
    assertTrue(cache.mkdirs() && new File(cache, "photo.JPG").createNewFile());

    ActivityController<OptimizeActivity> controller =
        Robolectric.buildActivity(OptimizeActivity.class).setup();
    Button button = (Button) controller.get().findViewById(R.id.optimize_button);
    // Clicking is only meaningful once JunkManager is in state 2 and the button is enabled and
    // labelled optimize_clean.
    while (JunkManager.getInstance().getState() != 2 || !button.isEnabled()
        || !button.getText().toString().equals(controller.get().getString(R.string.optimize_clean))) {
      idle();
    }
    button.performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof ClearTipDialog);
    ((CheckBox) dialog.findViewById(R.id.kb)).setChecked(true);
    dialog.findViewById(R.id.kc).performClick();

    PrefStore prefs = PrefStore.getInstance().open("sp_junk_clean");
    assertFalse(prefs.getBoolean("key_is_prompt_important_cache", true));
    assertFalse(prefs.getBoolean("key_is_clean_important_cache", true));
    // The test waits for state 3 before checking that the package's cache entry is still listed
    // and that no system-cache clean time was stored.
    while (JunkManager.getInstance().getState() != 3) {
      idle();
    }
    assertEquals(PKG, JunkManager.getInstance().getCacheList().get(0).getPkgName());
    assertEquals(0, prefs.getLong("key_system_cache_last_clean_time", 0));
    controller.destroy();
  }

  private static void idle() {
    // Fails instead of hanging when a wait loop never meets its condition.
    assertTrue("timed out", System.currentTimeMillis() < deadline);
    shadowOf(Looper.getMainLooper()).idle();
    try {
      // The sleep gives work on other threads time to post its results to the main looper.
      Thread.sleep(5);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Keeps only the last value of each callback so tests can poll the fields. step and statusDelay
   * start at -1, so a real 0 from the presenter can be told apart from no call.
   */
  private static class FakeView implements OptimizeContract.View {
    List<JunkInfo> junkList;
    List<JunkInfo> cacheList;
    int step = -1;
    int statusDelay = -1;
    int progress;
    boolean scanEnd;

    @Override public void showJunkList(List<JunkInfo> junkList) { this.junkList = junkList; }
    @Override public void showCacheList(List<JunkInfo> junkList) { cacheList = junkList; }
    @Override public void setStep(int step) { this.step = step; }
    @Override public void setScanningText(String text) { }
    @Override public void showScanEnd() { scanEnd = true; }
    @Override public void showDeleteProgress(int progress) { this.progress = progress; }
    @Override public void showStatus(int availableTime, int delay) { statusDelay = delay; }
    @Override public void showTimeUsed(int usedTime) { }
    @Override public void showTimeRemaining(int remainingTime) { }
    @Override public void hideAll() { }
    @Override public void showAd(b ad) { }
    @Override public void closeAd() { }
  }
}
