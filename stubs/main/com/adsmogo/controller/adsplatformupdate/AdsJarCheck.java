/*
 * Stand-in for the AdsMogo SDK's check of its downloaded adapter jars. This core keeps no list of
 * jar versions to compare, so the check finds nothing to fetch.
 */
package com.adsmogo.controller.adsplatformupdate;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.L;

public class AdsJarCheck implements Runnable {
	private final AdsMogoLayout adsMogoLayout;

	public AdsJarCheck(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}

	public void run() {
		L.d("AdsMOGO SDK", "AdsJarCheck " + adsMogoLayout.configCenter.getAppid() + ": no jar to update");
	}
}
