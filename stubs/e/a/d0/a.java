package e.a.d0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stands for RxJava 2's io.reactivex.schedulers.Schedulers under its shortened name: c() = io().
 */
public class a {

    public static Scheduler c() {
        return Schedulers.io();
    }
}
