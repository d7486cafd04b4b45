/*
 * Drives the junk scan-and-clean screen. It reads saved state to decide whether to start a scan,
 * show a pre-scan result or only show status, and it forwards scan, delete, time and ad events
 * from EventBus to the view. ScanModel holds the selection and the current step, and JunkManager
 * does the scanning and deleting. The constructor registers with EventBus, so unregister is needed
 * to stop delivery. finish stops both engines and records the optimize time that loadState checks.
 */
package com.galnera.battery.activity.optimize;

import android.app.Activity;

import com.galnera.battery.engine.config.AdManager;
import com.galnera.battery.engine.config.BatteryAdController;
import com.galnera.battery.engine.cleaner.junk.JunkManager;
import com.galnera.battery.engine.cleaner.junk.ScanModel;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.engine.resource.ResourceManager;
import com.galnera.battery.engine.statistics.GoStatisticsHelper;
import com.galnera.battery.entity.event.ad.AdClickEvent;
import com.galnera.battery.entity.event.ad.AdCloseEvent;
import com.galnera.battery.entity.event.ad.AdInfoEvent;
import com.galnera.battery.entity.event.junk.JunkDeleteFinishEvent;
import com.galnera.battery.entity.event.junk.JunkScanFinishEvent;
import com.galnera.battery.entity.holder.text.StringHolder;
import com.galnera.battery.entity.event.time.QueryTimeEvent;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.ReportUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizePresenter implements OptimizeContract.Presenter {
  private OptimizeContract.View view;
  private com.jiubang.commerce.ad.a.b ad;
  private int availableTime;
  private JunkManager junkManager;
  private ScanModel scanModel;
  /**
   * When the scan model finishes, the view shows the latest remaining time from
   * queryAvailableTimeFinished, with zero delay.
   */
  private ScanModel.ScanListener finishListener = new ScanModel.ScanListener() {
    @Override public void onFinish() {
      view.showStatus(OptimizePresenter.this.availableTime, 0);
    }
  };

  public OptimizePresenter(OptimizeContract.View view) {
    this.view = view;
    junkManager = JunkManager.getInstance();
    scanModel = new ScanModel<>(this);
    scanModel.setListener(finishListener);
    EventBus.getDefault().register(this);
  }

  @Override public void start(Activity context) {
    clearCache();
    showAd(context);
  }

  private void clearCache() {
    ResourceManager.getInstance().trimCache();
  }

  @Override public void loadState() {
    PrefStore prefs = PrefStore.getInstance().open("sp_go_user");
    long lastOptimizeTime = prefs.getLong("sp_key_last_optimize_time", 0L);
    boolean isPreScan = prefs.getBoolean("sp_key_junk_is_pre_scan", false);
    int step = junkManager.getState();

    // Only scan again when the last optimization is more than 20 seconds old
    if (System.currentTimeMillis() - lastOptimizeTime > 20 * 1000) {
      // Example: with the pre-scan flag true and state 1, the pre-scanned list is shown without a
      // new scan. With the flag true and state 3, or with the flag false, a new scan starts. With
      // the flag true and any state other than 1, 2 or 3, nothing is shown here.
      if (isPreScan && step != 3) {
        if (step == 1) {
          view.showJunkList(scanModel.getJunkList());
        } else if (step == 2) {
          updateStep(0);
        }
      } else {
        junkManager.startScan();
        view.showJunkList(scanModel.getJunkList());
      }

      // The flag is cleared on every path through this branch, so a pre-scan result is used at
      // most once.
      prefs.putBoolean("sp_key_junk_is_pre_scan", false);
      prefs.apply();
    } else {
      // Inside the window, for example 15 s after the last optimize (15000 is not above 20000), no
      // scan runs and the status is shown with zero time and zero delay.
      view.showStatus(0, 0);
    }
  }

  /**
   * Step 0 first shows the cache list filtered by scanModel.selectJunk. It then applies the stored
   * clean-important-cache choice, which defaults to true, before the step is set. Other steps only
   * update the model and the view.
   */
  public void updateStep(int step) {
    if (step == 0) {
      view.showCacheList(scanModel.selectJunk(junkManager.getCacheList()));

      setCleanSystemCache(isCleanImportantCache());
    }
    scanModel.setStep(step);
    view.setStep(step);
  }

  @Override public void pauseScan() {
    junkManager.pause();
  }

  @Override public void finish() {
    view.hideAll();
    scanModel.stop();
    junkManager.stop();
    PrefStore prefs = PrefStore.getInstance().open("sp_go_user");
    // loadState compares the current time against this timestamp for its 20-second window.
    prefs.putLong("sp_key_last_optimize_time", System.currentTimeMillis());
    prefs.apply();
    ReportUtil.report(availableTime);
  }

  @Override public boolean shouldShowCacheDialog() {
    PrefStore prefs = PrefStore.getInstance().open("sp_junk_clean");
    boolean isShowCleanImportantCacheDialog =
        prefs.getBoolean("key_is_prompt_important_cache", true);
    boolean isHaveImportantSystemCache = junkManager.hasImportantCache();
    LogUtil.log("Optimize", "isShowCleanImprotantCacheDialog: "
        + isShowCleanImportantCacheDialog + " isHaveImportantSystemCache: "
        + isHaveImportantSystemCache);

    // The prompt is needed only when the user has not opted out (the default is to prompt) and
    // important system cache actually exists.
    return isShowCleanImportantCacheDialog && isHaveImportantSystemCache;
  }

  @Override public void setCleanSystemCache(boolean cleanSystemCache) {
    scanModel.setCleanSystemCache(cleanSystemCache);
  }

  private boolean isCleanImportantCache() {
    PrefStore prefs = PrefStore.getInstance().open("sp_junk_clean");
    return prefs.getBoolean("key_is_clean_important_cache", true);
  }

  @Override public void addJunk(JunkInfo junkInfo) {
    scanModel.addJunk(junkInfo);
  }

  @Override public void removeJunk(JunkInfo junkInfo) {
    scanModel.removeJunk(junkInfo);
  }

  @Override public void onDeleteProgress(int progress) {
    view.showDeleteProgress(progress);
  }

  @Override public void onScanEnd() {
    view.showScanEnd();
  }

  @Override public void unregister() {
    EventBus.getDefault().unregister(this);
  }

  @Override public int getJunkCount() {
    return junkManager.getJunkCount();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJunkScanFinish(JunkScanFinishEvent junkScanFinishEvent) {
    LogUtil.log("Optimize", "onJunkScanFinish: " + junkScanFinishEvent.getStep());
    updateStep(junkScanFinishEvent.getStep());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJunkDeleteFinish(JunkDeleteFinishEvent junkDeleteFinishEvent) {
    LogUtil.log("Optimize", "onJunkDeleteFinish: "
        + junkDeleteFinishEvent.getResult());
    // Only result 0 shows the status, with a 3000 delay; all other results are ignored.
    switch (junkDeleteFinishEvent.getResult()) {
      case 0:
        view.showStatus(availableTime, 3000);
        break;

      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void queryAvailableTimeFinished(QueryTimeEvent queryTimeEvent) {
    int usedTime = queryTimeEvent.getUsedTime();
    int remainingTime = queryTimeEvent.getRemainingTime();

    LogUtil.log("Optimize", "queryAvailableTimeFinished: " + usedTime + " " +
        remainingTime);
    view.showTimeUsed(usedTime);
    // availableTime keeps its default 0 until this event arrives, so any earlier status display
    // uses 0.
    availableTime = remainingTime;
    view.showTimeRemaining(availableTime);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJunkScanningProgress(StringHolder stringHolder) {
    LogUtil.log("Optimize", "onJunkScanningProgress: " + stringHolder.getText());
    view.setScanningText(stringHolder.getText());
  }

  private void showAd(Activity context) {
    BatteryAdController adController = BatteryAdController.getInstance();
    if (adController.isOneKeyOptimizeAdAllowed()) {
      AdManager.getInstance().loadSdkAd(context, 4098);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdLoadFinish(AdInfoEvent adLoadEvent) {
    // The request code must match the one passed to loadSdkAd in showAd. The ad is kept so that
    // click statistics can reference it.
    if (adLoadEvent.getRequestCode() == 4098) {
      ad = adLoadEvent.getAdBean();
      if (ad != null) {
        view.showAd(ad);
      }
    }
  }

  @Subscribe public void onAdClick(AdClickEvent adClickEvent) {
    // A click that arrives before an ad has loaded is dropped, because the statistics call needs
    // the stored ad.
    if (ad != null && adClickEvent.getRequestCode() == 4098) {
      GoStatisticsHelper.uploadAdClickStatistics(ad);
    }
  }

  @Subscribe public void onAdClose(AdCloseEvent adCloseEvent) {
    if (adCloseEvent.getRequestCode() == 4098) {
      view.closeAd();
    }
  }
}
