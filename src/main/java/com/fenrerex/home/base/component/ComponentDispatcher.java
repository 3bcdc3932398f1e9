/*
 * Process-wide singleton that forwards the three component events to at most one registered
 * ComponentListener; while none is set, each event is silently dropped.
 */
package com.fenrerex.home.base.component;

import android.content.Context;
import android.content.Intent;

public class ComponentDispatcher implements ComponentListener {

	/**
	 * A later setListener replaces the previous listener, and setting null turns forwarding off.
	 */
	ComponentListener listener = null;

	public void setListener(ComponentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBroadcastSent(Context context, Intent intent) {
		if(listener != null)
			listener.onBroadcastSent(context, intent);
	}

	@Override
	public void onActivityLaunched(Context context, Intent intent) {
		if(listener != null)
			listener.onActivityLaunched(context, intent);
	}

	private ComponentDispatcher() {

	}

	@Override
	public void onServiceEvent(Context context, Intent intent) {
		if(listener != null)
			listener.onServiceEvent(context, intent);
	}



	public final static ComponentDispatcher getInstance() {

		return InstanceHolder.INSTANCE;
	}

	/**
	 * The holder defers creating the instance until the first getInstance call, and class
	 * initialisation guarantees it is created once even across threads.
	 */
	private final static class InstanceHolder {

		final private static ComponentDispatcher INSTANCE = new ComponentDispatcher();
	}

}
