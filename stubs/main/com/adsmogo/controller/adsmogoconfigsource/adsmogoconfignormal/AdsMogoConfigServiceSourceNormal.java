/* Stand-in for the AdsMogo SDK's server config source: it asks AdsMogoConfigCallService. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCallService;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigSource;

public class AdsMogoConfigServiceSourceNormal extends AdsMogoConfigSource {
	public AdsMogoConfigServiceSourceNormal(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}

	@Override
	public void refreshConfig() {
		AdsMogoConfigCenter center = adsMogoLayout.configCenter;
		AdsMogoConfigData data = new AdsMogoConfigCallService(adsMogoLayout, null).getConfigData();
		if (data != null) {
			AdsMogoConfigCenter.ramConfig.put(center.getAppid() + center.getAdType() + center.getCountryCode(), data);
			center.adsMogoConfigDataList.postConfigData(data);
		} else if (nextConfigSource != null) {
			nextConfigSource.refreshConfig();
		}
	}
}
