/*
 * Service started with intent extras that switch diagnostics: opType picks the primary or
 * secondary monitor, method tracing or a thread dump, and opAction 1 starts while any other value
 * stops. It cannot be bound, since onBind returns null.
 */
package com.fenrerex.tvhome.app;

import android.content.Intent;
import android.os.Debug;
import android.os.IBinder;

import com.fenrerex.home.base.component.AbstractBaseService;
import com.fenrerex.tvhome.util.Logger;
import com.fenrerex.tvhome.util.ThreadDumpUtil;

public class PerformanceService extends AbstractBaseService {

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logMessage("onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log("PerformanceMonitor", "onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger.log("PerformanceMonitor", "onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("PerformanceMonitor", "onStartCommand()");

        // A null intent skips all handling and goes straight to the superclass result.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        int opType = intent.getIntExtra("opType", -1);
        int opAction = intent.getIntExtra("opAction", 0);
        Logger.log("PerformanceMonitor", "onStartCommand() opType = " + opType + " opAction = " + opAction);

        // A missing opType defaults to -1 and does nothing; a missing opAction defaults to 0,
        // which stops rather than starts.
        if (opType >= 0) {
            if (opType == 0) {
                if (opAction == 1) {// start
                    PerformanceMonitor.getInstance().startPrimaryMonitor();
                } else {
                    PerformanceMonitor.getInstance().stopPrimaryMonitor();
                }
            } else if (opType == 1) {
                if (opAction == 1) {// start
                    PerformanceMonitor.getInstance().startSecondaryMonitor();
                } else {
                    PerformanceMonitor.getInstance().stopSecondaryMonitor();
                }
            } else if (opType == 2) {
                if (opAction == 1) {// start
                    // Traces to a file named DoTrace with a 32 MiB buffer.
                    Debug.startMethodTracing("DoTrace", 32 * 1024 * 1024);
                } else {
                    Debug.stopMethodTracing();
                }
            } else if (opType == 3) {
                // The thread dump ignores opAction; opType values above 3 do nothing.
                Logger.log("PerformanceMonitor", "try dump all thread");
                ThreadDumpUtil.dumpAllThreads(this);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


}
