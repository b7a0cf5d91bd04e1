/*
 * Stand-in for the AdsMogo SDK's config centre: the layout's app id, ad type, place and the configs
 * it has loaded; ramConfig is shared by all layouts, keyed by app id, ad type and country.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import java.util.HashMap;

public class AdsMogoConfigCenter {
	public static HashMap<String, AdsMogoConfigData> ramConfig = new HashMap<String, AdsMogoConfigData>();

	public AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();
	private String appid;
	private int adType;
	private String countryCode;
	private String cityName;
	private String latitudeAndlongitude;
	private boolean expressMode;

	public AdsMogoConfigCenter(String appid, int adType, String countryCode, boolean expressMode) {
		this.appid = appid;
		this.adType = adType;
		this.countryCode = countryCode;
		this.expressMode = expressMode;
	}

	public String getAppid() {
		return appid;
	}

	public int getAdType() {
		return adType;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public boolean isExpressMode() {
		return expressMode;
	}
}
