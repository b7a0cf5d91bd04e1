/* Stand-in for the AdsMogo SDK's Suizong ad record. */
package com.adsmogo.model.obj;

public class SuizongAD {
	public String status;
	public String msg;
	public String adid;
	public String updateTime;
	public String awidth;
	public String aheight;
	public String refreshTime;
	public String impURL;
	public String clickURL;
	public String priceType;
	public String price;
	// The ad's page, read line by line.
	public String data = "";
}
