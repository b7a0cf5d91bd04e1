/* Stand-in for the AdsMogo SDK's impression count: what AdsCountService.countRIB reports. */
package com.adsmogo.controller.count;

import java.util.HashMap;

public class AdsCount {
	// Network id to "nid|type" of each network requested in this round.
	public HashMap<String, String> nidAndType = new HashMap<String, String>();
	public String aid;
	public String cn;
	public String uuid;
	public int adtype;
	public String lc;
	public String dev;
	public String uv;
	public int bk;
	public int v;
	public String vr;

	public HashMap<String, String> getNidAndType() {
		return nidAndType;
	}

	public String getAid() {
		return aid;
	}

	public String getCn() {
		return cn;
	}

	public String getUuid() {
		return uuid;
	}

	public int getAdtype() {
		return adtype;
	}

	public String getLc() {
		return lc;
	}

	public String getDev() {
		return dev;
	}

	public String getUv() {
		return uv;
	}

	public int getBk() {
		return bk;
	}

	public int getV() {
		return v;
	}

	public String getVr() {
		return vr;
	}
}
