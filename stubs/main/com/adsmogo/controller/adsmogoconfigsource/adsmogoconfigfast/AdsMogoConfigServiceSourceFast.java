/* Stand-in for the AdsMogo SDK's express-mode service config source; it reads as the normal one does. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigServiceSourceNormal;

public class AdsMogoConfigServiceSourceFast extends AdsMogoConfigServiceSourceNormal {
	public AdsMogoConfigServiceSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
