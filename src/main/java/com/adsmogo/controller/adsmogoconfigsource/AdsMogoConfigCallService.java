/*
 * Fetches the ad configuration over HTTP, trying a shuffled list of host prefixes one after
 * another. The constructor shuffles a copy of the shared prefix list and builds a URL template
 * with a single %s slot for the prefix. getConfigData fills that slot for each prefix in turn,
 * adds the timestamp, and stops at the first non-empty reply. A usable reply is written to storage
 * and parsed; null means no host produced usable data.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.AdsMogoNetWorkHelper;
import com.adsmogo.controller.count.SendOfflineData;
import com.adsmogo.util.AdsMogoRequestDomain;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdsMogoConfigCallService {
	
	
	AdsMogoLayout adsMogoLayout;
	String timestamp;
	String baseRequestUrl;
	/**
	 * Filled once by the constructor; its order is the order in which getConfigData tries the
	 * hosts.
	 */
	ArrayList<String> thirdDomains = new ArrayList<String>();
	
	public AdsMogoConfigCallService(AdsMogoLayout adsMogoLayout,String timestamp){
		this.adsMogoLayout = adsMogoLayout;
		this.timestamp = timestamp;
		

        @SuppressWarnings("unchecked")
		ArrayList<String> tmpTdomains = (ArrayList<String>) AdsMogoRequestDomain.getThirdDomains().clone();
        Random rd = new Random();
        // shuffle the third-level domains into a random order
        while (tmpTdomains.size() > 0) {
            // Moves one randomly chosen remaining entry per pass, e.g. 3 left and a random value
            // of 7 gives 7 % 3 = 1, so the second entry goes next.
            int index = Math.abs(rd.nextInt()) % tmpTdomains.size();
            thirdDomains.add(tmpTdomains.remove(index));
        }
        
        String firstDomain = "http://cfg.";

		String secondDomain = AdsMogoRequestDomain.getSecondDomain();
		int subServerId = 297;
		
        // The query part is formatted once here with appid, subServerId, ad type and country code,
        // in that order.
        String third = String.format(AdsMogoRequestDomain.urlConfig,
                adsMogoLayout.configCenter.getAppid(),
                subServerId,
                adsMogoLayout.configCenter.getAdType(),
                adsMogoLayout.configCenter.getCountryCode());

		// The prefix placeholder sits between the second-level domain and the query part and is
		// filled per attempt by getCfgDomain.
		baseRequestUrl = firstDomain + secondDomain + "%s" + third;

	}
	
	
	public AdsMogoConfigData getConfigData() {


		// Without the layout or its config center nothing can be built, so null is returned before
		// any network call.
		if (adsMogoLayout == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoConfigCallService getConfigData adsMogoLayout is null");
			return null;
		}

		if (adsMogoLayout.configCenter == null) {
			L.i("AdsMOGO SDK",
					"AdsMogoConfigCallService getConfigData configCenter is null");
			return null;
		}

		AdsMogoNetWorkHelper helper = new AdsMogoNetWorkHelper();

		AdsMogoConfigData ramData = null;
		L.i("AdsMOGO SDK", "AdsMogoConfigCallService thirdDomains size is:"+thirdDomains.size());
		// An empty or failed response moves on to the next host; any non-empty response ends the
		// loop.
		for (int i = 0; i < thirdDomains.size(); i++) {
			
			String url = getCfgDomain(i, timestamp);
			L.i("AdsMOGO SDK", "getConfigData url is :"+url);
    		String result = helper.getContentByGetType(url);
			L.i("AdsMOGO SDK", "getConfigData is :"+result);
    		if (!TextUtils.isEmpty(result)){
    			L.i("AdsMOGO SDK", "getConfigData is not null");
    			// Scheduled before the marker check, so any non-empty reply triggers it, including
    			// the empty marker.
    			adsMogoLayout.scheduler.schedule(new SendOfflineData(adsMogoLayout), 0, TimeUnit.SECONDS);
    			// Newlines are removed first so a marker reply that ends with a line break still
    			// matches.
    			boolean isEmpty = result.replace("\n", "").equals("[\"empty\"]");
    			if (!isEmpty) {
    				L.i("AdsMOGO SDK", "getConfigData is no Empty");
	    			Activity activity = adsMogoLayout.activityReference.get();
	    			// A missing activity only skips the write to storage; the reply is still
	    			// parsed below.
	    			if (activity == null) {
	    				L.i("AdsMOGO SDK", "AdsMogoConfigCallService getConfigData activity is null");
	    			} else {
		    			String appid = adsMogoLayout.configCenter.getAppid();
		    			int adType = adsMogoLayout.configCenter.getAdType();
		    			String countryCode = adsMogoLayout.configCenter.getCountryCode();
		    			FileReadWrite.writeConfigRomSource(activity, appid, adType+"", countryCode, result);
	    			}
	    			ramData = AdsMogoAnalysisJson.parseConfigurationString(result, adsMogoLayout.configCenter.getCountryCode());
	    			break;
    			}else{
    				L.i("AdsMOGO SDK", "getConfigData is Empty");
    				// The server's empty marker stops the search without trying other hosts, and
    				// ramData stays null.
    				break;
    			}
	    		
    			
    		}
			
		}

		return ramData;
	}
	
	private String getCfgDomain(int index, String timestamp) {
        String thirdDomain = thirdDomains.get(index);
        String cfg_domain = String.format(baseRequestUrl, thirdDomain);
        if (!TextUtils.isEmpty(timestamp)) {
            cfg_domain += "&timestamp="+timestamp.replace(" ", "%20");
        }
        return cfg_domain;
    }
}
