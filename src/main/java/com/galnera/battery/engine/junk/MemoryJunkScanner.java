/*
 * Measures the memory of running app processes and keeps one junk entry per package, then moves
 * the selected entries to the cleaned list on clean. scan lists running processes, drops
 * whitelisted ones and this app's own process, reduces each process name to its package, and reads
 * its proportional set size through ActivityManager. addJunkSize folds the sizes into junkList, so
 * several processes of one app add up in a single entry. junkList is locked on each update and
 * during clean.
 */
package com.galnera.battery.engine.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.galnera.battery.util.LogUtil;
import com.galnera.battery.util.PackageUtils;
import com.galnera.battery.entity.model.optimize.JunkInfo;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Iterator;
import java.util.List;

public class MemoryJunkScanner extends JunkScanner {

    private ActivityManager activityManager;


    public MemoryJunkScanner(Context context, ScanListener listener) {
        super(context, listener);
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void scan() {
        if (cancelled) {
            return;
        }
        LogUtil.d("Optimize", "startScan: MemeoryJunk");

        List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();

        // 移除白名单
        removeWhitelisted(processes);

        for (AndroidAppProcess p : processes) {
            if (cancelled) {
                break;
            }
            if(p.name.equals(context.getPackageName())) {
                continue;
            }
            // A process name such as "com.example:remote" becomes "com.example", so an app's
            // service processes merge into the same entry as its main process.
            String pkgName = p.name.split(":")[0];
            listener.onScanning(pkgName);
            String appLabel = PackageUtils.getAppLabel(context, pkgName);
            listener.onScanning(pkgName);
            // Only packages that resolve to a non-empty label are measured; the others are
            // reported to the listener but get no entry.
            if (appLabel != null && !appLabel.equals("")) {
                int[] pids = new int[]{p.pid};

                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                // getTotalPss is in kilobytes, so it is scaled to bytes: 2,048 kB becomes
                // 2,097,152 bytes.
                addJunkSize(pkgName, memoryInfo[0].getTotalPss() * 1024);
            }
        }

        // The code 3 matches the junk id that addJunkSize gives every entry from this scanner.
        listener.onScanFinished(3);

    }

    @Override
    public void clean() {
        LogUtil.d("Optimize", "delete: MemoryJunk");
        synchronized (junkList) {
            Iterator<JunkInfo> iterator = junkList.iterator();
            while (iterator.hasNext()) {
                JunkInfo junk = iterator.next();
                // Entries are created with selected set to 2, so an entry stays behind only if its
                // selection was changed elsewhere.
                if (junk.getSelected() == 2) {
                    cleanedList.add(junk);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Adds the size to every entry with the same package, since the loop does not stop at the
     * first match; only when none matches is a new entry made, with junk id 3 and selected set to
     * 2.
     */
    private void addJunkSize(String pkg, long size) {
        boolean added = false;

        synchronized (junkList) {
            for (JunkInfo ji : junkList) {
                if (pkg.equals(ji.getPkgName())) {
                    ji.setSize(ji.getSize() + size);
                    added = true;
                }
            }
        }

        if (!added) {
            JunkInfo dataJunk = new JunkInfo();
            dataJunk.setSize(size);
            dataJunk.setJunkId(3);
            dataJunk.setName(PackageUtils.getAppLabel(context, pkg));
            dataJunk.setSelected(2);
            dataJunk.setPkgName(pkg);
            junkList.add(dataJunk);
        }
    }

    /**
     * Removes whitelisted packages.
     *
     */
    private void removeWhitelisted(List<AndroidAppProcess> processes) {
        Iterator<AndroidAppProcess> iterator = processes.iterator();
        while (iterator.hasNext()) {
            AndroidAppProcess process = iterator.next();
            // The whitelist check gets the full process name, including any ":" suffix, not the
            // bare package name.
            if (PackageUtils.isWhitelisted(context, process.name)) {
                iterator.remove();
            }
        }
    }
}
