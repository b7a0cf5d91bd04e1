/*
 * Stand-in for the AdsMogo SDK's list of loaded configs. The first one posted is current until a
 * fresh one is taken.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import java.util.ArrayList;

public class AdsMogoConfigDataList {
	private final ArrayList<AdsMogoConfigData> list = new ArrayList<AdsMogoConfigData>();
	private AdsMogoConfigData current;

	public synchronized void postConfigData(AdsMogoConfigData configData) {
		list.add(configData);
		if (current == null) {
			current = configData;
		}
	}

	public synchronized AdsMogoConfigData getCurConfigData() {
		return current;
	}

	// The newest config; with take it becomes the current one.
	public synchronized AdsMogoConfigData getFreshConfigData(boolean take) {
		AdsMogoConfigData fresh = list.isEmpty() ? null : list.get(list.size() - 1);
		if (take && fresh != null) {
			current = fresh;
		}
		return fresh;
	}

	public synchronized int size() {
		return list.size();
	}
}
