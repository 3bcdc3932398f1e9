/*
 * Supplies EventBus with a prebuilt table of the handler methods each subscriber class has, so
 * registration can look them up by class instead of scanning methods by reflection. The static
 * block fills one map once, at class initialization. Each entry names the subscriber class, the
 * handler method name and its event type, and some entries also give a delivery thread, priority
 * and sticky flag. EventBus calls getSubscriberInfo with a subscriber's class during register and
 * reads the method list from the returned info.
 */
package com.fenrerex.tvhome;

import com.fenrerex.tvhome.ads.detailpagead.DetailAdEvent;
import com.fenrerex.tvhome.ads.detailpagead.DetailPageAdBlock;
import com.fenrerex.tvhome.ads.inlinead.InlineAdBlock;
import com.fenrerex.tvhome.ads.inlinead.InlineAdStateEvent;
import com.fenrerex.tvhome.app.HeadersFragment;
import com.fenrerex.tvhome.app.PageWithLoaderFragment;
import com.fenrerex.tvhome.business.edu.MyEducationActivity;
import com.fenrerex.tvhome.business.user.UserBoughtCoursePresenter;
import com.fenrerex.tvhome.business.user.UserSingleBoughtActivity;
import com.fenrerex.tvhome.business.userbenifit.GameHistoryItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.NewKtvVIPItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.QQMusicVipItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.UserInfoItemPresenter;
import com.fenrerex.tvhome.business.userbenifit.VIPItemPresenter;
import com.fenrerex.tvhome.event.Event;
import com.fenrerex.tvhome.common.event.ModeChangeEvent;
import com.fenrerex.tvhome.presenter.BlockFirstRowWithAd;
import com.fenrerex.tvhome.presenter.InlineAdPresenter;
import com.fenrerex.tvhome.presenter.MineUserInfoBlockPresenter;
import com.fenrerex.tvhome.presenter.MineUserInfoWithInputBlockPresenter;
import com.fenrerex.tvhome.presenter.UserVipItemPresenter;
import com.fenrerex.tvhome.presenter.UserVipItemPw3Presenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index mapping subscriber classes to their event handler methods.
 */
public class EventBusIndex implements SubscriberInfoIndex {
/**
 * Keyed by the exact subscriber class; written only during class initialization and only read
 * afterwards.
 */
private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The true flag tells EventBus to go on to the superclass after this class. The two-argument
    // method info takes the library defaults: posting thread, priority 0, not sticky. The name
    // string must match a method this class declares with this event type, or registration cannot
    // resolve it.
    putIndex(new SimpleSubscriberInfo(UserBoughtCoursePresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class),
        }));

    // Priority 100 is the highest in this table. Among main-thread subscribers to Event, this
    // presenter and the next one get each post first, then HeadersFragment and the two VIP
    // presenters at 10, then those left at 0.
    putIndex(new SimpleSubscriberInfo(MineUserInfoBlockPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN, 100, false),
        }));

    putIndex(new SimpleSubscriberInfo(MineUserInfoWithInputBlockPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN, 100, false),
        }));

    // A nested class is registered under its own Class object, so an instance of the outer class
    // does not match this entry.
    putIndex(new SimpleSubscriberInfo(BlockFirstRowWithAd.VH.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", InlineAdStateEvent.class),
        }));

    putIndex(new SimpleSubscriberInfo(PageWithLoaderFragment.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onModeChange", ModeChangeEvent.class),
        }));

    putIndex(new SimpleSubscriberInfo(UserInfoItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(HeadersFragment.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN, 10, false),
        }));

    putIndex(new SimpleSubscriberInfo(UserVipItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN, 10, false),
        }));

    putIndex(new SimpleSubscriberInfo(UserSingleBoughtActivity.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(VIPItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(QQMusicVipItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(InlineAdBlock.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", InlineAdStateEvent.class),
        }));

    putIndex(new SimpleSubscriberInfo(UserVipItemPw3Presenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN, 10, false),
        }));

    putIndex(new SimpleSubscriberInfo(MyEducationActivity.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    putIndex(new SimpleSubscriberInfo(NewKtvVIPItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class, ThreadMode.MAIN),
        }));

    // Only posts that are instances of the nested timed event class reach this handler through
    // this entry, because EventBus matches posts by event class.
    putIndex(new SimpleSubscriberInfo(DetailPageAdBlock.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", DetailAdEvent.DetailAdTimedEvent.class),
        }));

    putIndex(new SimpleSubscriberInfo(GameHistoryItemPresenter.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", Event.class),
        }));

    putIndex(new SimpleSubscriberInfo(InlineAdPresenter.VH.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", InlineAdStateEvent.class),
        }));

}

/**
 * The map holds one info per class, so a second call for the same class replaces the earlier
 * entry.
 */
private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
}

@Override
public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Returns null for any class not put above; EventBus then falls back to finding that class's
    // handlers by reflection.
    return SUBSCRIBER_INDEX.get(subscriberClass);
}
}
