/*
 * Starts the performance service with command intents and checks both monitors and the thread
 * dump. Each command carries an "opType" and an "opAction" extra, and commands are sent one after
 * another to the same created service.
 */
package com.fenrerex.tvhome.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PerformanceServiceTest {

    /**
     * Builds a command intent from the type and action extras the service reads.
     */
    private static Intent op(int type, int action) {
        return new Intent().putExtra("opType", type).putExtra("opAction", action);
    }

    /** The extras start and stop the monitors and dump the threads. */
    @Test
    public void extrasStartAndStopMonitorsAndDumpThreads() {
        ShadowChoreographer.setPaused(true); // no display: frames are not drawn back to back
        ServiceController<PerformanceService> service = Robolectric.buildService(PerformanceService.class).create();
        PerformanceMonitor monitor = PerformanceMonitor.getInstance();
        service.withIntent(op(0, 1)).startCommand(0, 1);
        service.withIntent(op(1, 1)).startCommand(0, 2);
        // After one start for type 0 and one for type 1, both monitors must report running.
        assertTrue(monitor.isPrimaryRunning() && monitor.isSecondaryRunning());
        service.withIntent(op(0, 0)).startCommand(0, 3);
        // The intent has no "opAction" extra, yet the assertion below expects the second monitor
        // stopped as well.
        service.withIntent(new Intent().putExtra("opType", 1)).startCommand(0, 4);
        assertFalse(monitor.isPrimaryRunning() || monitor.isSecondaryRunning());
        // Type 3 writes a thread dump file into the service's files directory, so a non-empty file
        // proves it ran.
        service.withIntent(op(3, 0)).startCommand(0, 5);
        assertTrue(new File(service.get().getFilesDir(), "thread_dump.txt").length() > 0);
    }
}
