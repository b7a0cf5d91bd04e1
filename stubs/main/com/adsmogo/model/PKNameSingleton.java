/*
 * Stand-in for the AdsMogo SDK's shared download state: the adapter classes already queued and the
 * queue of jars to download.
 */
package com.adsmogo.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKNameSingleton {
	private static PKNameSingleton instance;
	private final Hashtable<String, String> pkNameTable = new Hashtable<String, String>();
	private final ArrayList<AdJarInfo> jarInfoList = new ArrayList<AdJarInfo>();

	public static synchronized PKNameSingleton getInstance(Context context) {
		if (instance == null) {
			instance = new PKNameSingleton();
		}
		return instance;
	}

	public Hashtable<String, String> getPkNameTable() {
		return pkNameTable;
	}

	public ArrayList<AdJarInfo> getJarInfoList() {
		return jarInfoList;
	}
}
