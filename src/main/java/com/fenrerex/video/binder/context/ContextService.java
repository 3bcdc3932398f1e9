package com.fenrerex.video.binder.context;

import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.fenrerex.home.base.component.AbstractBaseService;

/**
 * Bound service that answers IContextService: the context name is the app's package name and the
 * context id its process id.
 */
public class ContextService extends AbstractBaseService {

    private final IContextService.Stub binder = new IContextService.Stub() {
        @Override
        public String getContextName() {
            return getPackageName();
        }

        @Override
        public String getContextId() {
            return String.valueOf(Process.myPid());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
