/*
 * Singleton that owns one scan at a time: startScan builds fresh scanners and category rows and
 * runs them on a JunkScan thread, callers then read getCategoryList and getCacheList, and clean
 * frees what the scanners found. A session counter, compared under the instance lock, keeps a
 * superseded or stopped scan from posting, and state lets screens tell where the last scan ended.
 */
package com.galnera.battery.engine.cleaner.junk;

import android.content.Context;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.engine.junk.JunkScanner;
import com.galnera.battery.engine.junk.MemoryJunkScanner;
import com.galnera.battery.engine.junk.SystemCacheScanner;
import com.galnera.battery.entity.event.junk.JunkDeleteFinishEvent;
import com.galnera.battery.entity.event.junk.JunkScanFinishEvent;
import com.galnera.battery.entity.holder.text.StringHolder;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.util.LogUtil;
import com.tool.business.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the junk scanners (system cache, id 1, then running apps' memory, id 3) one after the other
 * on a worker thread. Progress goes out as StringHolder events, the end as JunkScanFinishEvent(0).
 * State: 0 idle, 1 scanning, 2 scanned, 3 stopped or cleaned.
 */
public class JunkManager {

  /**
   * Written under the instance lock by startScan, stop and the worker, and without the lock by
   * clean; volatile so getState sees the latest value from any thread.
   */
  private volatile int state;

  /**
   * Raised by every startScan and stop, so a worker of an older scan posts nothing more.
   */
  private volatile int session;

  /**
   * Replaced as a whole on each scan, never changed in place; it is empty before the first scan,
   * so pause, stop, clean and getCacheList then do nothing or return empty.
   */
  private List<JunkScanner> scanners = new ArrayList<>();

  private SystemCacheScanner systemCacheScanner;

  /**
   * One depth-1 row per scanner, in scanner order; a row spins until its scanner has finished.
   */
  private List<JunkInfo> categoryList = new ArrayList<>();

  private JunkManager() {
  }

  public static JunkManager getInstance() {
    return JunkManagerHolder.instance;
  }

  public int getState() {
    return state;
  }

  public synchronized void startScan() {
    cancelScanners();
    // Example: scan A captured 1; a second startScan makes the session 2, so A's worker and A's
    // progress callbacks see 1 != 2 and post nothing.
    final int current = ++session;
    Context context = BlueBatteryApplication.getAppContext();

    JunkScanner.ScanListener listener = new JunkScanner.ScanListener() {
      @Override public void onScanning(String name) {
        if (current == session) {
          EventBus.getDefault().post(new StringHolder(name));
        }
      }

      @Override public void onScanFinished(int junkId) {
        LogUtil.d("Optimize", "onScanFinished: " + junkId);
        // Matches rows by junk id against whichever category list is current when the scanner
        // finishes.
        for (JunkInfo category : categoryList) {
          if (category.getJunkId() == junkId) {
            category.setScanning(false);
          }
        }
      }
    };

    systemCacheScanner = new SystemCacheScanner(context, listener);
    final List<JunkScanner> list = new ArrayList<>();
    list.add(systemCacheScanner);
    list.add(new MemoryJunkScanner(context, listener));
    scanners = list;

    List<JunkInfo> categories = new ArrayList<>();
    categories.add(newCategory(context.getString(R.string.optimize_system_cache), 1));
    categories.add(newCategory(context.getString(R.string.optimize_memory), 3));
    // The list is filled before it is published, so readers never see a half-built list.
    categoryList = categories;
    state = 1;

    new Thread(new Runnable() {
      @Override public void run() {
        for (JunkScanner scanner : list) {
          scanner.scan();
        }
        // Checking the session and setting state 2 under the lock that stop holds means a stop in
        // between can never be overwritten by state 2.
        synchronized (JunkManager.this) {
          if (current != session) {
            return;
          }
          state = 2;
        }
        EventBus.getDefault().post(new JunkScanFinishEvent(0));
      }
    }, "JunkScan").start();
  }

  private JunkInfo newCategory(String name, int junkId) {
    JunkInfo category = new JunkInfo();
    category.setName(name);
    category.setJunkId(junkId);
    category.setDepth(1);
    category.setScanning(true);
    return category;
  }

  /**
   * Ends the running scan early; the scanners keep what they found and the end is posted as usual.
   */
  public void pause() {
    for (JunkScanner scanner : scanners) {
      scanner.cancel();
    }
  }

  /**
   * Ends the scan and drops its end event; the next load scans afresh.
   */
  public synchronized void stop() {
    cancelScanners();
    session++;
    state = 3;
  }

  private void cancelScanners() {
    for (JunkScanner scanner : scanners) {
      scanner.cancel();
    }
  }

  /**
   * Runs every scanner's clean() on the calling thread, reporting the share done (0-100) after
   * each, then posts JunkDeleteFinishEvent(0).
   */
  void clean(CleanProgress progress) {
    // A local copy keeps the loop on one list if a new scan swaps the field. Example: two scanners
    // report 50 then 100; three report 33, 66 and 100 by integer division.
    List<JunkScanner> list = scanners;
    for (int i = 0; i < list.size(); i++) {
      list.get(i).clean();
      progress.onProgress((i + 1) * 100 / list.size());
    }
    state = 3;
    EventBus.getDefault().post(new JunkDeleteFinishEvent(0));
  }

  List<JunkInfo> getCategoryList() {
    return categoryList;
  }

  /**
   * Everything the scanners found and have not cleaned, in scanner order.
   */
  public List<JunkInfo> getCacheList() {
    List<JunkInfo> result = new ArrayList<>();
    for (JunkScanner scanner : scanners) {
      List<JunkInfo> junkList = scanner.getJunkList();
      // Each list is copied under its own lock, so the copy can be taken while a scan may still be
      // adding.
      synchronized (junkList) {
        result.addAll(junkList);
      }
    }
    return result;
  }

  public boolean hasImportantCache() {
    // False before any scan has run.
    return systemCacheScanner != null && systemCacheScanner.hasImportantCache();
  }

  /**
   * The number of checked entries still to clean.
   */
  public int getJunkCount() {
    int count = 0;
    for (JunkInfo junk : getCacheList()) {
      // Only fully checked entries (2) count; 0 is unchecked.
      if (junk.getSelected() == 2) {
        count++;
      }
    }
    return count;
  }

  interface CleanProgress {
    void onProgress(int progress);
  }

  private static class JunkManagerHolder {
    private static final JunkManager instance = new JunkManager();
  }
}
