/*
 * Stand-in for the Tencent MobWIN SDK's banner view. It loads no ad: the SDK's answer reaches the
 * listener set here through its own onReceiveAd and onReceiveFailed calls.
 */
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class TAdView extends FrameLayout {
	private AdListener adListener;

	public TAdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
