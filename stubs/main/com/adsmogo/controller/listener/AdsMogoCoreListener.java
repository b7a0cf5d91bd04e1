/* Stand-in for the AdsMogo SDK's core listener, through which an adapter reports its request. */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoCoreListener {
	void requestAdSuccess(ViewGroup view, int type, int width, int height);

	void requestAdSuccess(ViewGroup view, int type);

	void requestAdFail(ViewGroup view);
}
