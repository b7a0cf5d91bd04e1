/* Stand-in for the AdsMogo SDK's memory config source: a config already in ramConfig is used. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;

public class AdsMogoConfigRamSourceNormal extends AdsMogoConfigSource {
	public AdsMogoConfigRamSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig() {
		AdsMogoConfigCenter center = adsMogoLayout.configCenter;
		AdsMogoConfigData data = AdsMogoConfigCenter.ramConfig.get(center.getAppid() + center.getAdType() + center.getCountryCode());
		if (data != null) {
			center.adsMogoConfigDataList.postConfigData(data);
		} else if (nextConfigSource != null) {
			nextConfigSource.refreshConfig();
		}
	}
}
