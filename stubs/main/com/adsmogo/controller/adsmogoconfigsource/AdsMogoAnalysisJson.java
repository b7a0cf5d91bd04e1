/*
 * Stand-in for the AdsMogo SDK's config parser. A config is a JSON object with "extra" (an object)
 * and "rations" (an array); fields that a config leaves out keep their defaults. Unreadable JSON
 * gives null.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsMogoAnalysisJson {
	public static AdsMogoConfigData parseConfigurationString(String json, String countryCode) {
		try {
			JSONObject config = new JSONObject(json);
			JSONObject e = config.optJSONObject("extra");
			Extra extra = new Extra();
			if (e != null) {
				extra.adFirst = e.optInt("adFirst", -1);
				extra.improveClick = e.optInt("improveClick");
				extra.locationOn = e.optInt("locationOn");
				extra.packageName = e.optString("packageName");
				extra.SDKversion = e.optInt("SDKversion");
				extra.version = e.optInt("version");
				extra.bgRed = e.optInt("bgRed");
				extra.bgGreen = e.optInt("bgGreen");
				extra.bgBlue = e.optInt("bgBlue");
			}
			ArrayList<Ration> rations = new ArrayList<Ration>();
			JSONArray array = config.getJSONArray("rations");
			for (int i = 0; i < array.length(); i++) {
				JSONObject r = array.getJSONObject(i);
				Ration ration = new Ration();
				ration.type = r.getInt("type");
				ration.nid = r.optString("nid");
				ration.key = r.optString("key");
				ration.weight = r.optInt("weight");
				ration.priority = r.optInt("priority");
				ration.testmodel = r.optBoolean("testmodel");
				ration.tag = r.optString("tag");
				rations.add(ration);
			}
			return new AdsMogoConfigData(rations, extra, countryCode);
		} catch (JSONException e) {
			L.e("AdsMOGO SDK", "parseConfigurationString err", e);
			return null;
		}
	}
}
