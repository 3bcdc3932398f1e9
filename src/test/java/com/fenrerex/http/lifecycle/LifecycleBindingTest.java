/*
 * Checks that an HttpCallback built from an Activity or a Fragment disposes its subscription once
 * that host is destroyed. Each PublishSubject is subscribed with a Callback, and disposal is
 * checked both on the callback and as the subject losing its observers. The platform-Activity case
 * binds two callbacks to one host and shows that pause and stop leave them alive while destroy
 * ends both. The androidx case ends its callback by removing the fragment in a committed
 * transaction.
 */
package com.fenrerex.http.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.network.HttpCallback;

import net.lib.http.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class LifecycleBindingTest {

    @Test
    public void callTiedToHostIsDisposedWhenHostIsDestroyed() {
        // A platform activity (ListenFragment) with two calls sharing its listen fragment.
        ActivityController<Activity> plain = Robolectric.buildActivity(Activity.class).setup();
        PublishSubject<String> first = PublishSubject.create();
        PublishSubject<String> second = PublishSubject.create();
        Callback firstCall = first.subscribeWith(new Callback(plain.get()));
        Callback secondCall = second.subscribeWith(new Callback(plain.get()));
        // Idles so any work the callback posted while binding to its host has run before the
        // host's lifecycle is driven.
        shadowOf(Looper.getMainLooper()).idle();
        plain.pause().stop();
        assertFalse(firstCall.isDisposed());
        plain.destroy();
        assertTrue(firstCall.isDisposed() && secondCall.isDisposed());
        // hasObservers being false shows the dispose reached the subject, not just a flag on the
        // callback.
        assertFalse(first.hasObservers() || second.hasObservers());

        // An androidx fragment (SupportListenFragment on its child manager).
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = new Fragment();
        host.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PublishSubject<String> third = PublishSubject.create();
        Callback thirdCall = third.subscribeWith(new Callback(fragment));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(thirdCall.isDisposed());
        // commitNow runs the removal at once, so the fragment is gone before the next assertion.
        host.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(thirdCall.isDisposed());
        assertFalse(third.hasObservers());
    }

    /**
     * Both callbacks are empty: the test observes only disposal, never a result.
     */
    static class Callback extends HttpCallback<String> {
        Callback(Activity activity) {
            super(activity);
        }

        Callback(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess(HttpResponse<String> response) {
        }

        @Override
        public void onFailure(HttpResponse<String> response) {
        }
    }
}
