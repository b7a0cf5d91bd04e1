/*
 * Last link of the configuration chain: reads a bundled asset named after the app id, picks one
 * section by ad type and country code, and turns it into configuration data. Parsed data is stored
 * in the shared in-memory map and posted to the layout's config list. After that, the raw section
 * is written to storage. This source never calls nextConfigSource. A missing asset is caught as an
 * IOException and only logged.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.util.FileReadWrite;
import com.adsmogo.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoConfigSourceOfflineFile extends AdsMogoConfigSource{



	public AdsMogoConfigSourceOfflineFile(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig() {
		// The catch covers only IOException, which is what a missing asset file raises.
		try {
			L.v("AdsMOGO SDK", "read Offline File");
			if (adsMogoLayout == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigSourceOfflineFile refreshConfig adsMogoLayout is null");
				return;
			}
			
			// If the activity is no longer available, nothing is read and the config list is left
			// unchanged.
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigSourceOfflineFile refreshConfig activity is null");
				return;
			}
			
			if (adsMogoLayout.configCenter == null) {
				L.i("AdsMOGO SDK",
						"AdsMogoConfigSourceOfflineFile refreshConfig configCenter is null");
				return;
			}
			String appid = adsMogoLayout.configCenter.getAppid();
			int adType = adsMogoLayout.configCenter.getAdType();
			// The asset name is the app id plus ".config", e.g. app id "abc" opens "abc.config".
			InputStream is = activity.getAssets().open(appid +".config");       
			String s = convertStreamToString(is);
			parseOfflineConfigurationString(s,adType,appid);
		} catch (IOException e) {
			L.v("AdsMOGO SDK", "No Offline File");
		} 
	}
	
	
	

    /**
     * Reads the stream line by line and joins the lines with "\n", so any line endings come back
     * as "\n" and non-empty text ends with one. The stream is closed in every case. A read or
     * close failure returns null instead of partial text.
     */
    public String convertStreamToString(InputStream is)  
    {  
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);     
        StringBuilder sb = new StringBuilder();    
        String line = null;    
        try {    
            while ((line = reader.readLine()) != null) {    
                sb.append(line + "\n");    
            }    
        } catch (IOException e) {    
            L.e("AdsMOGO SDK","Caught IOException in convertStreamToString()", e);
            return null;    
        } finally {    
            try {    
                is.close();    
            } catch (IOException e) {    
            	L.e("AdsMOGO SDK","Caught IOException in convertStreamToString()", e);
                return null;    
            }    
        }    
          
        return sb.toString();    
    } 

	/**
	 * The section key comes from ad type and country: adType 6 with "CN" in any case reads
	 * "fullscreen_cn", while adType 2 with "us" reads "banner_en". A missing key throws
	 * JSONException and a null country code throws NullPointerException; both are caught below,
	 * and nothing is cached or written.
	 */
	private void parseOfflineConfigurationString(String jsonString,int adType,String appId) {
        try {
            JSONObject configJsonAll = new JSONObject(jsonString);
            JSONObject configJson = null;
            
            String countryCode = adsMogoLayout.configCenter.getCountryCode();
            if (adType == 6) {
            	if (countryCode.equalsIgnoreCase("cn")) {
        			configJson = configJsonAll.getJSONObject("fullscreen_cn");
        		}else {
        			configJson = configJsonAll.getJSONObject("fullscreen_en");
        		}
			}else {
				if (countryCode.equalsIgnoreCase("cn")) {
        			configJson = configJsonAll.getJSONObject("banner_cn");
        		}else {
        			configJson = configJsonAll.getJSONObject("banner_en");
        		}
			}
            
            if (!TextUtils.isEmpty(configJson.toString())) {
            	AdsMogoConfigData adsMogoConfigData = AdsMogoAnalysisJson.parseConfigurationString(configJson.toString(),countryCode);
            	// A null parse result skips the cache and the post but still falls through to the
            	// write to storage.
            	if (adsMogoConfigData!=null){
            		// The cache key is the plain concatenation, e.g. "abc" + 6 + "cn" gives
            		// "abc6cn".
            		AdsMogoConfigCenter.ramConfig.put(appId+adType+countryCode, adsMogoConfigData);
            		adsMogoLayout.configCenter.adsMogoConfigDataList.postConfigData(adsMogoConfigData);
            	}
    			
    			// The activity is read again because it may be gone by now. In that case only the
    			// write is skipped, since the in-memory data was already updated.
    			Activity activity = adsMogoLayout.activityReference.get();
    			if (activity == null) {
    				L.i("AdsMOGO SDK", "AdsMogoConfigCallService getConfigData activity is null");
    				return;
    			}
    			
    			// Only the chosen section is saved, not the whole asset, using the same appid, ad
    			// type and country arguments the network source uses.
    			FileReadWrite.writeConfigRomSource(activity, appId, adType+"", countryCode, configJson.toString());
            	
            }
            
        } catch (JSONException e) {
        	L.e ("AdsMOGO SDK","Unable to parse response from JSON. This may or may not be fatal.", e);
        }catch (NullPointerException e) {
        	L.e("AdsMOGO SDK","Unable to parse response from JSON. This may or may not be fatal.", e);
		}
    }

	
	


}
