/*
 * Wraps the Context calls a service makes to start, bind or stop services, launch activities and
 * send broadcasts. Each call reports its intent to the shared ComponentDispatcher, then passes the
 * call on to the platform unchanged, with the platform's return value handed straight back. A
 * subclass gets the reporting without changing its own calls.
 */
package com.fenrerex.home.base.component;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Service counterpart of AbstractBaseActivity. It reports the same events through
 * ComponentDispatcher before the platform call.
 */
public abstract class AbstractBaseService extends Service {

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// The report comes before the platform call, so the dispatcher sees the intent even if the
		// bind then fails or throws.
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.bindService(service, conn, flags);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		ComponentDispatcher.getInstance().onBroadcastSent(this, intent);
		super.sendBroadcast(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		ComponentDispatcher.getInstance().onActivityLaunched(this, intent);
		super.startActivity(intent);
	}

	@Override
	public ComponentName startForegroundService(Intent service) {
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.startForegroundService(service);
	}

	@Override
	public ComponentName startService(Intent service) {
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent service) {
		// Stop reports through the same onServiceEvent as start and bind; only the service and the
		// intent are passed, so the callback alone cannot tell which call it was.
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.stopService(service);
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		// The receiver permission is not passed to the dispatcher; this reports exactly as the
		// one-argument form does.
		ComponentDispatcher.getInstance().onBroadcastSent(this, intent);
		super.sendBroadcast(intent, receiverPermission);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		ComponentDispatcher.getInstance().onActivityLaunched(this, intent);
		super.startActivity(intent, options);
	}

}
