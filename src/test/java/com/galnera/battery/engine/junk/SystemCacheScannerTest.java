/*
 * Fills SystemCacheScanner.junkList with two JunkInfo entries and runs clean twice. With one entry
 * unchecked, nothing moves and no time is stored in sp_junk_clean. With all entries checked, every
 * entry moves to cleanedList and key_system_cache_last_clean_time is set.
 */
package com.galnera.battery.engine.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.entity.model.optimize.JunkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemCacheScannerTest {

  /** One unchecked entry keeps every entry; all checked frees all and starts the 30 min window. */
  @Test public void cleanFreesAllOrNothing() {
    SystemCacheScanner scanner = new SystemCacheScanner(RuntimeEnvironment.getApplication(), null);
    scanner.junkList.add(entry("a", 2));
    // Selected 0 leaves the entry unchecked, while 2 counts as checked here.
    JunkInfo unchecked = entry("b", 0);
    scanner.junkList.add(unchecked);
    PrefStore prefs = PrefStore.getInstance().open("sp_junk_clean");

    scanner.clean();
    assertEquals(2, scanner.junkList.size());
    assertEquals(0, scanner.cleanedList.size());
    // No clean happened, so the last-clean time is still unset.
    assertEquals(0, prefs.getLong("key_system_cache_last_clean_time", 0));

    // Checking the last entry is what lets the second clean go through.
    unchecked.setSelected(2);
    scanner.clean();
    assertEquals(0, scanner.junkList.size());
    assertEquals(2, scanner.cleanedList.size());
    assertTrue(prefs.getLong("key_system_cache_last_clean_time", 0) > 0);
  }

  /**
   * Both entries share junk id 1 and differ only in package name.
   */
  private static JunkInfo entry(String pkg, int selected) {
    JunkInfo junk = new JunkInfo();
    junk.setPkgName(pkg);
    junk.setJunkId(1);
    junk.setSelected(selected);
    return junk;
  }
}
