/* Stand-in for the AdsMogo SDK's record of an adapter jar to download. */
package com.adsmogo.model;

public class AdJarInfo {
	public int id;
	// 0 for an SDK adapter, 1 for an API adapter.
	public int category;
	public String jarFileName;
	public String adapterClass;
	public String updateUrl;
	public int netVer;
	public int ability;
}
