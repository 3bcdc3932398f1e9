/*
 * Drives Tv3DSettingManager and checks the value that reaches ThreeDimensionManager after each
 * change, including going to the background and coming back.
 */
package com.miui.videoplayer.middleware;

import static org.junit.Assert.assertEquals;

import com.miui.videoplayer.common.Tv3DJobRunner;

import mitv.display.ThreeDimensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Tv3DSettingTest {

    /**
     * Queues a no-op job on Tv3DJobRunner and waits up to five seconds for it to run, then reads
     * get3DTo2D. The read relies on the 3D work posted earlier having been applied by that time.
     */
    private static int applied() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Tv3DJobRunner.postJob(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
        return ThreeDimensionManager.getInstance().get3DTo2D();
    }

    @Test
    public void choiceReachesTheTvAndAutoFollowsTheDetectedMode() throws InterruptedException {
        Tv3DSettingManager manager = Tv3DSettingManager.instance(Tv3DSettingImpl.instance(RuntimeEnvironment.getApplication()));
        assertEquals(5, manager.get3DNames().length);

        // Calling set3DExtra(1) before set3DMode(0, true) sends 2 to the TV and reports real mode
        // 1.
        manager.set3DExtra(1);
        manager.set3DMode(0, true);
        assertEquals(2, applied());
        assertEquals(1, manager.getReal3DMode());

        manager.set3DMode(2, true);
        assertEquals(3, applied());
        // Going to the background sends 0, and returning to the foreground sends the chosen value
        // 3 again.
        manager.switch2Background();
        assertEquals(0, applied());
        manager.switch2Foreground();
        assertEquals(3, applied());
    }
}
