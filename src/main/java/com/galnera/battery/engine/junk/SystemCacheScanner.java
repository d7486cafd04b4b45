/*
 * Finds per-app cache sizes and clears caches through hidden PackageManager methods reached by
 * reflection. scan walks the installed apps, asking for one package's size at a time and blocking
 * on lock until statsObserver has added an entry and called notify. Each entry's size is the
 * system-reported cache plus the app's external Android/data/<package>/cache directory. clean
 * frees storage only when every entry is selected, and it saves the time in preferences; on
 * Android M and later, scan then skips the size pass for 30 minutes. hasImportantCache looks
 * through those external cache directories for media or other matching file names.
 */
package com.galnera.battery.engine.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.galnera.battery.util.ChargeUtils;
import com.galnera.battery.util.FileUtils;
import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.engine.config2.PrefStore;
import com.galnera.battery.entity.model.optimize.JunkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SystemCacheScanner extends JunkScanner {

    /**
     * Joins scan's wait to the observer's notify so that only one size request is pending at a
     * time.
     */
    private final Object lock = new Object();

    private PackageManager packageManager;

    private String cacheDirPath;

    public SystemCacheScanner(Context context, ScanListener listener) {
        super(context, listener);

        // The base for external per-app directories; a package name plus "/cache/" is appended to
        // it.
        this.cacheDirPath = FileUtils.getExternalStorageDir() + "/Android/data/";

        this.packageManager = this.context.getPackageManager();
    }

    @Override
    public void scan() {
        if (cancelled) {
            return;
        }
        LogUtil.d("Optimize", "startScan: SystemCache");

        PrefStore sp = PrefStore.getInstance().open("sp_junk_clean");
        long currentTime = System.currentTimeMillis();
        long lastCleanTime = sp.getLong("key_system_cache_last_clean_time", 0);
        // 30 * 60 * 1000 is 1,800,000 ms. On API 23 and later, a scan within that window after
        // freeStorage finishes with no entries. With the default of 0, the first scan is never
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && currentTime - lastCleanTime < 30 * 60 * 1000) { // 30min
            // The code 1 matches the junk id that the observer sets on every entry.
            listener.onScanFinished(1);
        } else if (packageManager != null) {
            List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
            for (ApplicationInfo app : appList) {
                if (cancelled) {
                    break;
                }
                // Packages are sized one at a time. The request is sent while holding the lock,
                // and the callback must take the same lock before it can notify, so notify cannot
                // come before wait has released it. A request that was not sent gets no callback,
                // so the loop waits only for one that was.
                synchronized (lock) {
                    if (requestPackageSize(app.packageName)) {
                        try {
                            lock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            listener.onScanFinished(1);
        }
    }

    /**
     * Called back for each request that requestPackageSize sends; taking lock first means scan is
     * already waiting when notify runs.
     */
    private IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (lock) {
                String name = PackageUtils.getAppLabel(context, pStats.packageName);
                listener.onScanning(name);

                long externalCacheSize = FileUtils.getDirSize(new File(cacheDirPath + pStats.packageName + "/cache/"));
                long cacheSize = externalCacheSize + pStats.cacheSize;
                // The combined size must be over 12 * 1024 = 12,288 bytes. For example, 8,000
                // bytes of system cache plus 5,000 bytes of external cache is 13,000 bytes and is
                // kept, but only if the query succeeded.
                if (succeeded && cacheSize > 12 * 1024) {
                    JunkInfo info = new JunkInfo();
                    info.setName(name);
                    info.setPkgName(pStats.packageName);
                    info.setSize(cacheSize);
                    info.setJunkId(1);
                    info.setSelected(2);

                    junkList.add(info);
                }
                // notify runs whether or not an entry was added, so the scan loop moves on for
                // every answered request.
                lock.notify();
            }
        }
    };

    @Override
    public void clean() {
        LogUtil.d("Optimize", "delete: SystemCache");
        boolean satisfied = false;
        // Cleaning happens only if the list is non-empty and every entry is selected (value 2); a
        // single unselected entry stops the whole clean.
        if (junkList != null && junkList.size() > 0) {
            synchronized (junkList) {
                satisfied = true;
                List<JunkInfo> list = copyJunkList();
                for (JunkInfo junk : list) {
                    LogUtil.d("Optimize", "delete: " + junk.getPkgName() + "  " + junk.getSelected());
                    satisfied = (satisfied && junk.getSelected() == 2);
                }
            }
        }

        if (satisfied) {
            try {
                freeStorage();
                // freeStorage works on the system as a whole, not per package, so every entry
                // moves to cleanedList together; if freeStorage throws, the list stays as it was.
                cleanedList.addAll(junkList);
                junkList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whether the request went out, and so whether a callback will follow.
     */
    private boolean requestPackageSize(String pkgname) {
        // A false return means no callback will come, so scan must not wait on lock.
        if (TextUtils.isEmpty(pkgname) || packageManager == null) {
            return false;
        }

        // 使用放射机制来反射PackageManager
        try {
            // The method is looked up by name on the runtime class; any failure to find or call it
            // is caught and reported as a request that was not sent.
            Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(packageManager, pkgname, statsObserver);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void freeStorage() throws Exception {
        if (packageManager == null) {
            return;
        }

        PrefStore sp = PrefStore.getInstance().open("sp_junk_clean");
        // The timestamp is saved before the reflective call, so the 30-minute skip in scan starts
        // even if the call then throws.
        sp.putLong("key_system_cache_last_clean_time", System.currentTimeMillis());
        sp.commit();

        Class<?>[] classes = new Class<?>[]{long.class, IPackageDataObserver.class};
        Method freeStorageAndNotify = packageManager.getClass().getMethod("freeStorageAndNotify", classes);

        // Asks for free space equal to the whole data partition minus one byte, which asks the
        // system to clear as much cache as it can.
        freeStorageAndNotify.invoke(packageManager, getDataPartitionSize() - 1, new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                LogUtil.d("Optimize", "onRemoveCompleted: system_cache_delete_success");
            }
        });
    }

    private long getDataPartitionSize() {
        File file = Environment.getDataDirectory();
        long size;
        if (file == null) {
            size = 0;
        } else {
            String path = file.getPath();
            StatFs stats = new StatFs(path);
            long blockSize = stats.getBlockSize();
            long totalBlocks = stats.getBlockCount();
            // The block values are longs here, so the product cannot overflow int: 4,096-byte
            // blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
            size = totalBlocks * blockSize;
        }
        return size;
    }

    /**
     * Returns false when external storage or other apps' data cannot be read, and also at the
     * first unselected entry without checking later ones. It returns true at the first selected
     * entry whose external cache holds an important file.
     */
    public boolean hasImportantCache() {
        if (!ChargeUtils.sdCardAccessible || !ChargeUtils.otherAppsDataReadable) {
            return false;
        }

        String cacheDirPath = FileUtils.getExternalStorageDir() + "/Android/data/";
        synchronized (junkList) {
            for (JunkInfo junk : junkList) {
                boolean selected = junk.getSelected() == 2;
                if (!selected) {// 没有勾选，不删除，直接返回
                    return false;
                } else {
                    String pkgCachePath = cacheDirPath + junk.getPkgName() + "/cache/";
                    LogUtil.d("Optimize", "App sdcard cahce path: " + pkgCachePath);
                    if (hasImportantFiles(new File(pkgCachePath), 1)) {
                        LogUtil.d("Optimize", "Have important cache: " + true);
                        return true;// 有重要的缓存，不删除，直接返回
                    }
                }

            }
        }
        return false;// 可以删除
    }

    /**
     * depth starts at 1, and a call past depth 10 returns false, so at most ten directory levels
     * are listed. A plain file lists as null and counts as unimportant, and a matching name on
     * either a file or a directory ends the search at once.
     */
    private boolean hasImportantFiles(File file, int depth) {
        boolean important = false;
        if (depth > 10) {
            return false;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                String fileName = f.getName();
                if (FileUtils.isAudioFile(fileName) || FileUtils.isVideoFile(fileName) || FileUtils.isImageFile(fileName) || FileUtils.isBusinessPackageName(fileName)) {
                    important = true;
                    break;
                } else {
                    important = hasImportantFiles(f, depth + 1);
                    if (important) {
                        break;
                    }
                }
            }
        }
        return important;
    }
}
