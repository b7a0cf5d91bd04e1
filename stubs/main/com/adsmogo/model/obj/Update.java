/* Stand-in for the AdsMogo SDK's app update record. */
package com.adsmogo.model.obj;

public class Update {
	public String packageName;
	public int versionCode;
	public String description;
	public String download_url;
	public String version;
	public String date;
	public String appName;
}
