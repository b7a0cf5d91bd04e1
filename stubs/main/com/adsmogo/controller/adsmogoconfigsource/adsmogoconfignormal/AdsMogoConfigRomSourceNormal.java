/* Stand-in for the AdsMogo SDK's stored config source: the config that FileReadWrite last stored. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import android.app.Activity;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;
import com.adsmogo.util.FileReadWrite;

public class AdsMogoConfigRomSourceNormal extends AdsMogoConfigSource {
	public AdsMogoConfigRomSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig() {
		AdsMogoConfigCenter center = adsMogoLayout.configCenter;
		Activity activity = adsMogoLayout.activityReference.get();
		String key = center.getAppid() + center.getAdType() + center.getCountryCode();
		String stored = activity == null ? null
				: FileReadWrite.readConfigRomSource(activity, center.getAppid(), center.getAdType() + "", center.getCountryCode());
		AdsMogoConfigData data = stored == null ? null : AdsMogoAnalysisJson.parseConfigurationString(stored, center.getCountryCode());
		if (data != null) {
			AdsMogoConfigCenter.ramConfig.put(key, data);
			center.adsMogoConfigDataList.postConfigData(data);
		} else if (nextConfigSource != null) {
			nextConfigSource.refreshConfig();
		}
	}
}
