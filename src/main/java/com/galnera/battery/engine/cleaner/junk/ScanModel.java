/*
 * Sits between the optimize presenter and JunkManager. During the scan, getJunkList mirrors the
 * manager's category rows, and selectJunk then turns the results into the flat list. The check
 * methods keep each category's three-state mark and size in step with its entries. setStep(1) runs
 * the clean on a JunkClean thread, whose progress reaches the presenter through HandlerUtils until
 * stop is called.
 */
package com.galnera.battery.engine.cleaner.junk;

import com.galnera.battery.activity.optimize.OptimizeContract;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.galnera.battery.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The optimize screen's list and step. The list is flat: each category row (depth 1) is followed
 * by its entries (depth 2). Step 0 is the scan result, step 1 cleans the checked entries.
 */
public class ScanModel<T extends JunkInfo> {
  private OptimizeContract.Presenter presenter;
  private JunkManager junkManager = JunkManager.getInstance();
  private List<JunkInfo> junkList = new ArrayList<>();
  private ScanListener listener;
  /**
   * -1 until setStep is called; getJunkList treats any negative step as still scanning.
   */
  private int step = -1;
  /**
   * Volatile because stop writes it on one thread while the posted progress runs check it.
   */
  private volatile boolean stopped;

  public ScanModel(OptimizeContract.Presenter presenter) {
    this.presenter = presenter;
  }

  public void setListener(ScanListener listener) {
    this.listener = listener;
  }

  /**
   * While scanning, the category rows alone; after selectJunk, the whole list.
   */
  public List<JunkInfo> getJunkList() {
    if (step < 0) {
      // Copied afresh on every call, so the rows reflect each scanner's current spinner state.
      junkList = new ArrayList<>(junkManager.getCategoryList());
    }
    return junkList;
  }

  /**
   * Builds the flat list from the scanners' entries, each under the category of its junk id.
   */
  public List<JunkInfo> selectJunk(List<JunkInfo> cacheList) {
    List<JunkInfo> list = new ArrayList<>();
    for (JunkInfo category : junkManager.getCategoryList()) {
      category.setScanning(false);
      list.add(category);
      // Example: rows 1 and 3 with entries of ids 1, 1 and 3 give row 1, its two entries, row 3,
      // then its entry; an entry whose id matches no row is left out.
      for (JunkInfo junk : cacheList) {
        if (junk.getJunkId() == category.getJunkId()) {
          junk.setDepth(2);
          list.add(junk);
        }
      }
      updateCategory(list, category);
    }
    junkList = list;
    return list;
  }

  /**
   * Step 0 with nothing found ends at once (the listener shows the status); with junk found the
   * presenter is told the scan has ended. Step 1 cleans.
   */
  public void setStep(int step) {
    this.step = step;
    if (step == 0) {
      // Only depth-2 entries count, so a list of category rows alone counts as empty.
      if (children(null).isEmpty()) {
        if (listener != null) {
          listener.onFinish();
        }
      } else {
        presenter.onScanEnd();
      }
    } else if (step == 1) {
      startClean();
    }
  }

  /**
   * Whether the system cache (id 1) takes part in the clean: checks or unchecks it as a whole, as
   * its clean frees all of it or nothing.
   */
  public void setCleanSystemCache(boolean cleanSystemCache) {
    for (JunkInfo junk : junkList) {
      // Before selectJunk the list holds only rows without entries, so this leaves the row at 0
      // whatever is asked.
      if (junk.getJunkId() == 1 && junk.getDepth() == 1) {
        setSelected(junk, cleanSystemCache ? 2 : 0);
      }
    }
  }

  public void addJunk(JunkInfo junkInfo) {
    setSelected(junkInfo, 2);
  }

  public void removeJunk(JunkInfo junkInfo) {
    setSelected(junkInfo, 0);
  }

  /**
   * Stops reporting the clean's progress to the screen.
   */
  public void stop() {
    stopped = true;
  }

  /**
   * A category passes the state to all its entries; an entry's category then shows 2 when all its
   * entries are checked, 0 when none are, 1 otherwise.
   */
  private void setSelected(JunkInfo junkInfo, int selected) {
    JunkInfo category = junkInfo;
    if (junkInfo.getDepth() == 1) {
      for (JunkInfo junk : children(junkInfo)) {
        // The category's own mark is not set here: updateCategory recomputes it from the entries,
        // so a row with no entries stays 0.
        junk.setSelected(selected);
      }
    } else {
      junkInfo.setSelected(selected);
      for (JunkInfo junk : junkList) {
        // Finds the entry's category row by junk id; the last matching row wins.
        if (junk.getDepth() == 1 && junk.getJunkId() == junkInfo.getJunkId()) {
          category = junk;
        }
      }
    }
    updateCategory(junkList, category);
  }

  private void updateCategory(List<JunkInfo> list, JunkInfo category) {
    int checked = 0;
    int total = 0;
    long size = 0;
    for (JunkInfo junk : list) {
      if (junk.getDepth() == 2 && junk.getJunkId() == category.getJunkId()) {
        total++;
        size += junk.getSize();
        if (junk.getSelected() == 2) {
          checked++;
        }
      }
    }
    category.setSize(size);
    // Example: three entries of sizes 10, 20 and 30 with two checked give size 60 and mark 1; the
    // size sums checked and unchecked entries alike.
    category.setSelected(checked == 0 ? 0 : (checked == total ? 2 : 1));
  }

  /**
   * The entries under a category, or all entries for null.
   */
  private List<JunkInfo> children(JunkInfo category) {
    List<JunkInfo> result = new ArrayList<>();
    for (JunkInfo junk : junkList) {
      if (junk.getDepth() == 2 && (category == null || junk.getJunkId() == category.getJunkId())) {
        result.add(junk);
      }
    }
    return result;
  }

  private void startClean() {
    // Reset so a clean started after an earlier stop reports its progress again.
    stopped = false;
    new Thread(new Runnable() {
      @Override public void run() {
        junkManager.clean(new JunkManager.CleanProgress() {
          @Override public void onProgress(final int progress) {
            HandlerUtils.postDelayed(new Runnable() {
              @Override public void run() {
                // Checked when the post runs, not when it is queued, so progress already waiting
                // at stop() is dropped too.
                if (!stopped) {
                  presenter.onDeleteProgress(progress);
                }
              }
            }, 0);
          }
        });
      }
    }, "JunkClean").start();
  }

  public interface ScanListener {
    void onFinish();
  }
}
