package com.fenrerex.videoplayer.framework.base;

import com.fenrerex.home.base.component.AbstractBaseFragmentActivity;

/**
 * The player screens' activity base.
 */
public abstract class BaseActivity extends AbstractBaseFragmentActivity {
}
