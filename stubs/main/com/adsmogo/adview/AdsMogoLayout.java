/*
 * Stand-in for the AdsMogo SDK's ad layout, the core that the adapters and config sources run on.
 * It holds the activity, the config centre, a background scheduler and a main-thread handler;
 * isReadyLoadAd only marks the layout ready, as no ad rotation is run here.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AdsMogoLayout extends RelativeLayout {
	public WeakReference<Activity> activityReference;
	public AdsMogoConfigCenter configCenter;
	public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
	public Handler handler = new Handler(Looper.getMainLooper());
	public boolean readyLoadAd = false;

	public AdsMogoLayout(Activity activity, String appid, boolean expressMode) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
		configCenter = new AdsMogoConfigCenter(appid, 2, Locale.getDefault().getCountry().toLowerCase(), expressMode);
	}

	public void isReadyLoadAd() {
		readyLoadAd = true;
	}

	// Drops the configs that all layouts share.
	public static void clear() {
		AdsMogoConfigCenter.ramConfig.clear();
	}
}
