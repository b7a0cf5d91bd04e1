/*
 * Stand-in for the AdsMogo SDK's download service. It downloads nothing: it logs the title and link
 * it was started with and stops.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("UpdateService", intent.getStringExtra("mogo_title") + " " + intent.getStringExtra("mogo_link"));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
