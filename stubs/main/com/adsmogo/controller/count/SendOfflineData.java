/*
 * Stand-in for the AdsMogo SDK's resend of counts that DataBackup kept while offline. The count
 * server stand-in takes no batch upload, so the rows stay stored.
 */
package com.adsmogo.controller.count;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.L;

public class SendOfflineData implements Runnable {
	private final AdsMogoLayout adsMogoLayout;

	public SendOfflineData(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	public void run() {
		L.d("AdsMOGO SDK", "SendOfflineData " + adsMogoLayout.configCenter.getAppid() + ": rows kept");
	}
}
