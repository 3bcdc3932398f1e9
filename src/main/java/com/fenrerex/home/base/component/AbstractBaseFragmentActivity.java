/*
 * Base FragmentActivity with the same reporting as the plain activity base: service, broadcast and
 * activity-start intents go to the ComponentDispatcher singleton, with this activity as context,
 * before the framework call runs unchanged. The report precedes the call, so a listener sees the
 * intent even when the call fails.
 */
package com.fenrerex.home.base.component;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public abstract class AbstractBaseFragmentActivity extends FragmentActivity {

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		// All four service calls report through one onServiceEvent callback and are not
		// distinguishable to the listener.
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
		// Activity's startActivity variants route through this method, so hooking it covers plain
		// starts too; the request code and options are not reported.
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
		// The receiver permission is dropped from the report, so both broadcast overloads look
		// alike to the listener.
		ComponentDispatcher.getInstance().onBroadcastSent(this, intent);
		super.sendBroadcast(intent, receiverPermission);
	}

}
