/*
 * Base type for a chain of configuration sources, and the entry point that builds and starts that
 * chain. refreshConfig and pingSuccess both schedule a RefreshConfigRunnable and an AdsJarCheck on
 * the layout's scheduler. The runnable picks the fast or normal set of classes based on express
 * mode and links them ram → rom → service → offline file. It starts only the head of the chain. If
 * the layout's config list then has entries, it marks the layout ready and posts an update check.
 * Subclasses override refreshConfig, so for them it does the source-specific work instead of
 * scheduling.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRamSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigRomSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast.AdsMogoConfigServiceSourceFast;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRamSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRomSourceNormal;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigServiceSourceNormal;
import com.adsmogo.controller.adsplatformupdate.AdsJarCheck;
import com.adsmogo.util.AdsMogoNetworkState;
import com.adsmogo.util.AdsMogoUpDate;
import com.adsmogo.util.L;

import java.util.concurrent.TimeUnit;

public class AdsMogoConfigSource implements AdsMogoNetworkState.PingStateDelegate{
	
	protected AdsMogoLayout adsMogoLayout;
	
	/**
	 * Set only by RefreshConfigRunnable; the offline-file source is the last link and its field
	 * stays null.
	 */
	public AdsMogoConfigSource nextConfigSource;
	
	/**
	 * Each run of RefreshConfigRunnable replaces these with new instances, so a source object
	 * belongs to a single refresh.
	 */
	AdsMogoConfigSource configRamSourceNormal;
	AdsMogoConfigSource configRomSourceNormal;
	AdsMogoConfigSource configServiceSourceNormal;
	AdsMogoConfigSource configRamSourceFast;
	AdsMogoConfigSource configRomSourceFast;
	AdsMogoConfigSource configServiceSourceFast;
	AdsMogoConfigSource configSourceOfflineFile;

	public AdsMogoConfigSource(AdsMogoLayout adsMogoLayout) {
		this.adsMogoLayout = adsMogoLayout;
	}
	
	public void refreshConfig() {
		// Both tasks are scheduled with no delay, so the order in which they run is up to the
		// scheduler.
		adsMogoLayout.scheduler.schedule(new RefreshConfigRunnable(), 0, TimeUnit.SECONDS);
		adsMogoLayout.scheduler.schedule(new AdsJarCheck(adsMogoLayout), 0, TimeUnit.SECONDS);
	}
	
	class RefreshConfigRunnable implements Runnable{

		@Override
		public void run() {
			
			if (adsMogoLayout == null){
				L.e("AdsMOGO SDK", "AdsMogoConfigSource refreshConfig adsMogoLayout is null");
				return;
			}
			
			// build the chain ram -> rom -> service -> offline file and start it
			if (adsMogoLayout.configCenter.isExpressMode()) {
				L.i("AdsMOGO SDK", "ad is expressModel");
				configRamSourceFast = new AdsMogoConfigRamSourceFast(adsMogoLayout);
				configRomSourceFast = new AdsMogoConfigRomSourceFast(adsMogoLayout);
				configServiceSourceFast = new AdsMogoConfigServiceSourceFast(adsMogoLayout);
				configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(adsMogoLayout);
				configRamSourceFast.nextConfigSource = configRomSourceFast;
				configRomSourceFast.nextConfigSource = configServiceSourceFast;
				configServiceSourceFast.nextConfigSource = configSourceOfflineFile;
				// Only the head is started here; moving on to the next link is left to each
				// source's own refreshConfig.
				configRamSourceFast.refreshConfig();
			}else {
				L.i("AdsMOGO SDK", "ad not is expressModel");
				configRamSourceNormal = new AdsMogoConfigRamSourceNormal(adsMogoLayout);
				configRomSourceNormal = new AdsMogoConfigRomSourceNormal(adsMogoLayout);
				configServiceSourceNormal = new AdsMogoConfigServiceSourceNormal(adsMogoLayout);
				configSourceOfflineFile = new AdsMogoConfigSourceOfflineFile(adsMogoLayout);
				configRamSourceNormal.nextConfigSource = configRomSourceNormal;
				configRomSourceNormal.nextConfigSource = configServiceSourceNormal;
				configServiceSourceNormal.nextConfigSource = configSourceOfflineFile;
				configRamSourceNormal.refreshConfig();
			}
			L.i("AdsMOGO SDK", "get config ok");
			L.i("AdsMOGO SDK", "configList size:" + adsMogoLayout.configCenter.adsMogoConfigDataList.size());
			// Checked right after the head's refreshConfig returns. An empty list skips both the
			// ready call and the update.
			if (adsMogoLayout.configCenter.adsMogoConfigDataList.size() > 0) {
				adsMogoLayout.isReadyLoadAd();
				try{
				// Posting to the handler runs the update on the handler's thread. An exception
				// thrown by the post itself is caught and printed.
				adsMogoLayout.handler.post(new Runnable(){
					@Override
					public void run(){
							new AdsMogoUpDate(adsMogoLayout).upDate();
					}});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A successful ping repeats exactly what refreshConfig schedules, so each success triggers a
	 * full new refresh.
	 */
	@Override
	public void pingSuccess() {
		adsMogoLayout.scheduler.schedule(new RefreshConfigRunnable(), 0, TimeUnit.SECONDS);
		adsMogoLayout.scheduler.schedule(new AdsJarCheck(adsMogoLayout), 0, TimeUnit.SECONDS);

	}

}
