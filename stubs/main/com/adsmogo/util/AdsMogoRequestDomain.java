/*
 * Stand-in for the AdsMogo SDK's server names and request paths. A host is a service prefix
 * (cfg. or imp.), the second-level domain and one of the third-level domains.
 */
package com.adsmogo.util;

import java.util.ArrayList;
import java.util.Arrays;

public class AdsMogoRequestDomain {
	// appid, sub server id, ad type, country
	public static final String urlConfig = "/GetConfig.ashx?aid=%s&v=%s&at=%s&cn=%s";
	// Lower case, as the count and click URLs are sent lower-cased.
	// aid, cn, uuid, adtype, lc, dev, uv, nw, bk, v, vr, mac
	public static final String urlStat = "/count.ashx?aid=%s&cn=%s&uuid=%s&at=%s&lc=%s&dev=%s&uv=%s&nw=%s&bk=%s&v=%s&vr=%s&mac=%s";
	// aid, v, nid, nw, uuid, adtype, cn, ich, mac
	public static final String urlClick = "/click.ashx?aid=%s&v=%s&nid=%s&nw=%s&uuid=%s&at=%s&cn=%s&ich=%s&mac=%s";
	// appid
	public static final String urlUpdate = "/Update.ashx?aid=%s";

	private static final ArrayList<String> thirdDomains = new ArrayList<String>(Arrays.asList("com", "net", "cn"));

	public static String getSecondDomain() {
		return "adsmogo.";
	}

	public static ArrayList<String> getThirdDomains() {
		return thirdDomains;
	}
}
