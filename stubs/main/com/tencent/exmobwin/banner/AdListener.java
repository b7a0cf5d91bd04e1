/* Stand-in for the Tencent MobWIN SDK's banner listener. */
package com.tencent.exmobwin.banner;

public interface AdListener {
	void onReceiveAd();

	void onReceiveFailed(int code);
}
