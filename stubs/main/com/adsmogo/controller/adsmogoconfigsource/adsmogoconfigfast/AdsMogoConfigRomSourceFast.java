/* Stand-in for the AdsMogo SDK's express-mode rom config source; it reads as the normal one does. */
package com.adsmogo.controller.adsmogoconfigsource.adsmogoconfigfast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.adsmogoconfigsource.adsmogoconfignormal.AdsMogoConfigRomSourceNormal;

public class AdsMogoConfigRomSourceFast extends AdsMogoConfigRomSourceNormal {
	public AdsMogoConfigRomSourceFast(AdsMogoLayout adsMogoLayout) {
		super(adsMogoLayout);
	}
}
