/* Stand-in for the AdsMogo SDK's ration: one network of a config's rotation. */
package com.adsmogo.model.obj;

public class Ration {
	public int type;
	public String nid;
	public String key;
	public int weight;
	public int priority;
	public boolean testmodel;
	public String tag;
}
