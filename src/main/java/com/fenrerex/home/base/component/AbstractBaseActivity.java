/*
 * Base activity that reports outgoing service, broadcast and activity-start intents to the
 * ComponentDispatcher singleton, passing itself as the context, before forwarding each call to the
 * framework unchanged. The report comes first, so a listener sees the intent even if the framework
 * call then throws. Framework return values are passed back as they are.
 */
package com.fenrerex.home.base.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

public abstract class AbstractBaseActivity extends Activity {

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// Bind, start, foreground start and stop all report through the same onServiceEvent
		// callback, so the listener cannot tell them apart from the callback alone.
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.bindService(service, conn, flags);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		ComponentDispatcher.getInstance().onBroadcastSent(this, intent);
		super.sendBroadcast(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The framework's startActivity variants on Activity go through startActivityForResult, so
		// this one override also catches plain starts.
		ComponentDispatcher.getInstance().onActivityLaunched(this, intent);
		super.startActivityForResult(intent, requestCode, options);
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
		ComponentDispatcher.getInstance().onServiceEvent(this, service);
		return super.stopService(service);
	}

	@Override
	public void sendBroadcast(Intent intent, String receiverPermission) {
		// The receiver permission is not passed to the listener, so both broadcast overloads look
		// the same to it.
		ComponentDispatcher.getInstance().onBroadcastSent(this, intent);
		super.sendBroadcast(intent, receiverPermission);
	}

}
