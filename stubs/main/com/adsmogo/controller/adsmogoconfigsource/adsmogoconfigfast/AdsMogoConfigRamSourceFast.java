/* Stand-in for the AdsMogo SDK's express-mode ram config source; it reads as the normal one does. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRamSourceNormal;

public class AdsMogoConfigRamSourceFast extends AdsMogoConfigRamSourceNormal {
	public AdsMogoConfigRamSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
