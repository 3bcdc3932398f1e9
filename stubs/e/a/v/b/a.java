package e.a.v.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Stands for RxAndroid's io.reactivex.android.schedulers.AndroidSchedulers under its shortened
 * name: a() = mainThread().
 */
public class a {

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
