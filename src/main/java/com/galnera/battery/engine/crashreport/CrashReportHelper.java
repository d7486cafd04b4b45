/*
 * Installs itself as the default uncaught-exception handler and keeps the handler it replaced. On
 * a crash it logs the trace and appends a timestamped report to crash.log in the app's files
 * directory. It then passes the exception on to the kept handler. init must run before a crash,
 * since it sets both the context and that chain.
 */
package com.galnera.battery.engine.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Records uncaught exceptions of every process: the stack trace goes to the log and to
 * files/crash.log, then the previous handler (the platform's) ends the process as before.
 */
public class CrashReportHelper implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashReport";

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Captured before this helper is installed, so the chain to the former handler survives.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same VM) replaces the earlier helper, not wraps it.
        if (previous instanceof CrashReportHelper) {
            previous = ((CrashReportHelper) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(TAG, "Uncaught exception in " + thread.getName(), e);
        writeReport(thread, e);
        // With no previous handler, nothing further runs after the report.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    private void writeReport(Thread thread, Throwable e) {
        PrintWriter writer = null;
        try {
            // Appends, so the reports of earlier crashes are kept.
            writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
            // Each report starts with the crash time in epoch milliseconds and the thread name,
            // followed by the stack trace.
            writer.println(System.currentTimeMillis() + " " + thread.getName());
            e.printStackTrace(writer);
        } catch (Exception ignore) {
            // A report that cannot be written must not hide the crash itself.
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
