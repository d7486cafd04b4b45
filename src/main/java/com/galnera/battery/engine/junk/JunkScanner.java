/*
 * Holds the shared state and contract for junk scanners. Subclasses implement scan and clean over
 * junkList and cleanedList, report progress through ScanListener and check cancelled during a
 * scan. The lists are synchronized wrappers: single calls are atomic, but iteration must lock the
 * list. copyJunkList does that to hand out a snapshot.
 */
package com.galnera.battery.engine.junk;

import android.content.Context;

import com.galnera.battery.entity.model.optimize.JunkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the junk scanners. scan() fills junkList and reports through the listener; clean()
 * moves what it removed to cleanedList. Both run on JunkManager's worker thread.
 */
public abstract class JunkScanner {

    protected Context context;

    protected ScanListener listener;

    /**
     * Set by cancel(); scan() stops at its next check and still reports its end.
     */
    protected volatile boolean cancelled;

    /**
     * Synchronized on itself, so blocks that lock junkList exclude single add/remove calls too.
     */
    protected final List<JunkInfo> junkList = Collections.synchronizedList(new ArrayList<JunkInfo>());

    protected final List<JunkInfo> cleanedList = Collections.synchronizedList(new ArrayList<JunkInfo>());

    public JunkScanner(Context context, ScanListener listener) {
        // Keeps the application Context, so a scanner held by the worker thread does not retain an
        // Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public abstract void scan();

    public abstract void clean();

    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns the live list, not a copy; unlike copyJunkList, a caller iterating it must lock it
     * first.
     */
    public List<JunkInfo> getJunkList() {
        return junkList;
    }

    protected List<JunkInfo> copyJunkList() {
        // Locking the list blocks concurrent adds and removes while the ArrayList copy iterates
        // over it.
        synchronized (junkList) {
            return new ArrayList<>(junkList);
        }
    }

    public interface ScanListener {
        /**
         * The package or label being looked at now.
         */
        void onScanning(String name);

        /**
         * The scanner with this junk id has finished.
         */
        void onScanFinished(int junkId);
    }
}
