/* Stand-in for the AdsMogo SDK's extra config settings. */
package com.adsmogo.model.obj;

public class Extra {
	// The network type shown first, or -1.
	public int adFirst = -1;
	public int improveClick;
	public int locationOn;
	public String packageName;
	public int SDKversion;
	public int version;
	public int bgRed;
	public int bgGreen;
	public int bgBlue;
}
