/* Stand-in for the AdsMogo SDK's adapter class and jar names of one network. */
package com.adsmogo.model;

public class PlatformInfo {
	public String sdkAdapterClass;
	public String sdkJarFileName;
	public String apiAdapterClass;
	public String apiJarFileName;
}
