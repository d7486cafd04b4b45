/*
 * Contract between the optimize screen and its presenter: the presenter drives the scan, keeps the
 * checked entries and the clean's progress, and pushes each state to the view through these calls.
 */
package com.galnera.battery.activity.optimize;

import android.app.Activity;

import com.galnera.battery.activity.BasePresenter;
import com.galnera.battery.entity.model.optimize.JunkInfo;

import java.util.List;

/**
 * Links OptimizeActivity with OptimizePresenter. The view shows the junk list, the scan and clean
 * progress, the status with the battery time, and the screen's ad.
 */
public interface OptimizeContract {

  interface View {

    void showJunkList(List<JunkInfo> junkList);

    void showCacheList(List<JunkInfo> junkList);

    void setStep(int step);

    void setScanningText(String text);

    void showScanEnd();

    void showDeleteProgress(int progress);

    /**
     * Shows the result with the remaining time (minutes) after delay ms.
     */
    void showStatus(int availableTime, int delay);

    void showTimeUsed(int usedTime);

    void showTimeRemaining(int remainingTime);

    void hideAll();

    void showAd(com.jiubang.commerce.ad.a.b ad);

    void closeAd();
  }

  interface Presenter extends BasePresenter {

    void start(Activity context);

    void loadState();

    void pauseScan();

    void finish();

    boolean shouldShowCacheDialog();

    void setCleanSystemCache(boolean cleanSystemCache);

    void addJunk(JunkInfo junkInfo);

    void removeJunk(JunkInfo junkInfo);

    /**
     * ScanModel calls onDeleteProgress with the share of the clean done, 0 to 100, and calls
     * onScanEnd when the finished scan has found at least one entry.
     */
    void onDeleteProgress(int progress);

    void onScanEnd();

    void unregister();

    int getJunkCount();
  }
}
