/*
 * Stand-in for the AdsMogo SDK's adapter base class. The core hands each adapter its layout and
 * ration, sets the core and its listener, and calls handle(); startTimer runs requestTimeOut on the
 * layout's handler unless shoutdownTimer comes first.
 */
package com.adsmogo.adapters;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	public static final long TIMEOUT_MILLIS = 30 * 1000;

	public WeakReference<AdsMogoLayout> adMogoLayoutReference;
	public WeakReference<AdsMogoCore> adsMogoCoreReference;
	public AdsMogoCoreListener adsMogoCoreListener;
	private Ration ration;

	private final Runnable timeout = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		this.adMogoLayoutReference = new WeakReference<AdsMogoLayout>(adMogoLayout);
		this.ration = ration;
	}

	public Ration getRation() {
		return ration;
	}

	public void startTimer() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout != null) {
			layout.handler.postDelayed(timeout, TIMEOUT_MILLIS);
		}
	}

	public void shoutdownTimer() {
		AdsMogoLayout layout = adMogoLayoutReference.get();
		if (layout != null) {
			layout.handler.removeCallbacks(timeout);
		}
	}

	// An adapter that starts the timer says here what its timeout does.
	public void requestTimeOut() {
	}

	public void clearCache() {
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();
}
