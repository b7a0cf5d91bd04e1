/* Stand-in for the AdsMogo SDK's config: the rations, the extra settings and the country. */
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;

import java.util.ArrayList;

public class AdsMogoConfigData {
	private final ArrayList<Ration> rationList;
	private final Extra extra;
	private final String countryCode;

	public AdsMogoConfigData(ArrayList<Ration> rationList, Extra extra, String countryCode) {
		this.rationList = rationList;
		this.extra = extra;
		this.countryCode = countryCode;
	}

	public ArrayList<Ration> getRationList() {
		return rationList;
	}

	public Extra getExtra() {
		return extra;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
