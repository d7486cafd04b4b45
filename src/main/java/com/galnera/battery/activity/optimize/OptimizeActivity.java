/*
 * The view side of the optimize screen. OptimizePresenter runs the scan and the clean and drives
 * this class through setStep and the show calls. This class forwards the user's checks and button
 * presses to it. step mirrors the presenter's step: it decides what the single action button does
 * and whether a check refreshes the count. The presenter is started and loads its state in
 * onCreate, is told about every finish, and is unregistered in onDestroy.
 */
package com.galnera.battery.activity.optimize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.widget.ad.DefaultAdView;
import com.tool.business.R;

import java.util.List;

/**
 * The optimize screen: scans for junk, lets the user check entries, cleans them and shows the
 * battery time left. Step -1 is scanning, 0 the scan result, 1 cleaning.
 */
public class OptimizeActivity extends BaseActivity implements OptimizeContract.View {
  private OptimizePresenter presenter;
  private JunkListAdapter<JunkInfo> adapter;
  private TextView scanText;
  private TextView timeUsedText;
  private TextView timeRemainingText;
  private TextView statusText;
  private Button actionButton;
  private View listLayout;
  private View statusLayout;
  private FrameLayout adLayout;
  /**
   * Stays at -1 until the presenter calls setStep. The button and the check listener both read it.
   */
  private int step = -1;
  /**
   * Read once from the intent in onCreate. Only onBackPressed uses it.
   */
  private int enterFrom;

  private JunkListAdapter.OnCheckChangedListener checkListener =
      new JunkListAdapter.OnCheckChangedListener() {
        @Override public void onCheckChanged(JunkInfo junkInfo) {
          // A selection state of 2 removes the entry from the presenter's set. Every other state
          // adds it.
          if (junkInfo.getSelected() == 2) {
            presenter.removeJunk(junkInfo);
          } else {
            presenter.addJunk(junkInfo);
          }
          adapter.notifyDataSetChanged();
          // The count and the button are refreshed only in the result step. During scanning,
          // setScanningText owns the scan text, and during cleaning the progress does.
          if (step == 0) {
            showScanEnd();
          }
        }
      };

  /**
   * Stops the scan while it runs; afterwards cleans, asking first about important cache.
   */
  private View.OnClickListener actionClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // While scanning, the button only pauses the scan. From step 1 on it does nothing, and
      // setStep has already disabled it.
      if (step < 0) {
        presenter.pauseScan();
      } else if (step == 0) {
        // Both dialog answers move on to step 1. Cancel first turns off system cache cleaning.
        if (presenter.shouldShowCacheDialog()) {
          ClearTipDialog dialog = new ClearTipDialog(OptimizeActivity.this,
              android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
          dialog.setListener(new ClearTipDialog.TipDialogListener() {
            @Override public void onConfirm() {
              presenter.updateStep(1);
            }

            @Override public void onCancel() {
              presenter.setCleanSystemCache(false);
              presenter.updateStep(1);
            }
          });
          dialog.show();
        } else {
          presenter.updateStep(1);
        }
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 1 from the notification, 3 from the guide; both go back to the main screen.
    enterFrom = getIntent().getIntExtra("enter_activity_from_what", 0);
    setContentView(R.layout.activity_optimize);

    scanText = (TextView) findViewById(R.id.optimize_scan_text);
    timeUsedText = (TextView) findViewById(R.id.optimize_time_used);
    timeRemainingText = (TextView) findViewById(R.id.optimize_time_remaining);
    statusText = (TextView) findViewById(R.id.optimize_status_text);
    actionButton = (Button) findViewById(R.id.optimize_button);
    listLayout = findViewById(R.id.optimize_list_layout);
    statusLayout = findViewById(R.id.optimize_status_layout);
    adLayout = (FrameLayout) findViewById(R.id.optimize_ad);
    actionButton.setOnClickListener(actionClickListener);

    RecyclerView junkListView = (RecyclerView) findViewById(R.id.optimize_list);
    junkListView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new JunkListAdapter<>(this);
    adapter.setCheckListener(checkListener);
    junkListView.setAdapter(adapter);

    // Created last, so the views and the adapter are ready before start or loadState can call any
    // show method.
    presenter = new OptimizePresenter(this);
    presenter.start(this);
    presenter.loadState();
  }

  @Override public void showJunkList(List<JunkInfo> junkList) {
    adapter.setItems(junkList);
  }

  /**
   * Both lists replace the adapter's items. One adapter shows both junk entries and cache entries.
   */
  @Override public void showCacheList(List<JunkInfo> junkList) {
    adapter.setItems(junkList);
  }

  @Override public void setStep(int step) {
    this.step = step;
    // Rows are redrawn for the new step.
    adapter.notifyDataSetChanged();
    if (step == 1) {
      actionButton.setEnabled(false);
      // Entering step 1 disables the button for the rest of the clean and shows progress 0 at
      // once.
      showDeleteProgress(0);
    }
  }

  @Override public void setScanningText(String text) {
    scanText.setText(getString(R.string.optimize_scanning, text));
    // A category's spinner stops when its scanner ends; the next progress shows it.
    adapter.notifyDataSetChanged();
  }

  @Override public void showScanEnd() {
    int count = presenter.getJunkCount();
    scanText.setText(getString(R.string.optimize_scan_end, count));
    actionButton.setText(R.string.optimize_clean);
    // Clean is enabled only when the presenter counts at least one entry.
    actionButton.setEnabled(count > 0);
  }

  @Override public void showDeleteProgress(int progress) {
    scanText.setText(getString(R.string.optimize_cleaning, progress));
  }

  @Override public void showStatus(final int availableTime, int delay) {
    // The panels swap after delay milliseconds. Example: an availableTime of 135 shows 2 and 15.
    statusLayout.postDelayed(new Runnable() {
      @Override public void run() {
        listLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.optimize_status, availableTime / 60,
            availableTime % 60));
      }
    }, delay);
  }

  @Override public void showTimeUsed(int usedTime) {
    // Same split: 75 gives 1 and 15.
    timeUsedText.setText(getString(R.string.optimize_time_used, usedTime / 60, usedTime % 60));
  }

  @Override public void showTimeRemaining(int remainingTime) {
    timeRemainingText.setText(getString(R.string.optimize_time_remaining, remainingTime / 60,
        remainingTime % 60));
  }

  @Override public void hideAll() {
    listLayout.setVisibility(View.GONE);
    statusLayout.setVisibility(View.GONE);
    closeAd();
  }

  @Override public void showAd(com.jiubang.commerce.ad.a.b ad) {
    DefaultAdView adView = new DefaultAdView(this);
    // The ad's click and close events carry 4098, which the presenter listens for.
    adView.bindAd(ad, 4098);
    // Any earlier ad view is removed first, so at most one ad is shown.
    adLayout.removeAllViews();
    adLayout.addView(adView);
    adLayout.setVisibility(View.VISIBLE);
  }

  @Override public void closeAd() {
    adLayout.removeAllViews();
    adLayout.setVisibility(View.GONE);
  }

  @Override public void onBackPressed() {
    // Any other value only finishes, which returns to whatever screen opened this one.
    if (enterFrom == 1 || enterFrom == 3) {
      startActivity(new Intent(this, MainActivity.class));
    }
    finish();
  }

  /**
   * Every exit stores the optimize time through the presenter.
   */
  @Override public void finish() {
    // presenter.finish runs before super.finish. Because onBackPressed also ends in finish, the
    // back path stores the time too.
    presenter.finish();
    super.finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops the presenter's listening. This is separate from presenter.finish, which runs from
    // finish.
    presenter.unregister();
  }
}
