/*
 * Stand-in for the AdsMogo SDK's utilities: the adapter jar folder, the request signature and the
 * class and jar names of a network's adapters, named after its network type.
 */
package com.adsmogo.util;

import android.os.Environment;

import com.adsmogo.encryption.MD5;
import com.adsmogo.model.PlatformInfo;

public class AdsMogoUtilTool {
	public static String jarFilePath = Environment.getExternalStorageDirectory().getPath() + "/adsmogo/jars/";

	// The hex MD5 of the text, as the count servers check it.
	public static String convertToHex(String text) {
		return MD5.MD5Encode(text);
	}

	public static PlatformInfo getPlatformInfo(int type) {
		PlatformInfo info = new PlatformInfo();
		info.sdkAdapterClass = "com.adsmogo.adapters.sdk.Adapter" + type;
		info.sdkJarFileName = "adsmogo_sdk_" + type + ".jar";
		info.apiAdapterClass = "com.adsmogo.adapters.api.Adapter" + type;
		info.apiJarFileName = "adsmogo_api_" + type + ".jar";
		return info;
	}
}
