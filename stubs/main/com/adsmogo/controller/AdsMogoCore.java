/*
 * Stand-in for the AdsMogo SDK's core. It starts one adapter at a time as its listener, shows a
 * served ad in the layout and keeps the outcome; clicks are counted through AdsCountService.
 */
package com.adsmogo.controller;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.count.AdsCountService;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public class AdsMogoCore implements AdsMogoCoreListener {
	private final AdsMogoLayout adsMogoLayout;
	public ViewGroup adView;
	public int adType = -1;
	public boolean failed = false;

	public AdsMogoCore(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	public void handle(AdsMogoAdapter adapter) {
		adapter.adsMogoCoreReference = new WeakReference<AdsMogoCore>(this);
		adapter.adsMogoCoreListener = this;
		adapter.handle();
	}

	public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
		adsMogoLayout.removeAllViews();
		if (view.getParent() == null) {
			adsMogoLayout.addView(view, new ViewGroup.LayoutParams(width, height));
		}
		requestAdSuccess(view, type);
	}

	public void requestAdSuccess(ViewGroup view, int type) {
		adView = view;
		adType = type;
	}

	public void requestAdFail(ViewGroup view) {
		failed = true;
	}

	public void countClick(final Ration ration) {
		adsMogoLayout.scheduler.execute(new Runnable() {
			public void run() {
				new AdsCountService().countClick(adsMogoLayout, ration);
			}
		});
	}
}
