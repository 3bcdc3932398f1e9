/*
 * Callbacks that the base components' dispatcher invokes before each service, broadcast or
 * activity-start call, passing the calling context and its intent.
 */
package com.fenrerex.home.base.component;

import android.content.Context;
import android.content.Intent;

public interface ComponentListener {

	public void onServiceEvent(Context context, Intent intent);

	public void onBroadcastSent(Context context, Intent intent);

	public void onActivityLaunched(Context context, Intent intent);

}
