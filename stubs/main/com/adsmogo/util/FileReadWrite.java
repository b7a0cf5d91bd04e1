/*
 * Stand-in for the AdsMogo SDK's config store: one file a config, under the app's files folder,
 * named by app id, ad type and country.
 */
package com.adsmogo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class FileReadWrite {
	public static void writeConfigRomSource(Context context, String appid, String adType, String countryCode, String config) {
		try {
			FileOutputStream out = new FileOutputStream(file(context, appid, adType, countryCode));
			out.write(config.getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "writeConfigRomSource err", e);
		}
	}

	// The stored config, or null when none is stored.
	public static String readConfigRomSource(Context context, String appid, String adType, String countryCode) {
		File file = file(context, appid, adType, countryCode);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "readConfigRomSource err", e);
			return null;
		}
	}

	private static File file(Context context, String appid, String adType, String countryCode) {
		return new File(context.getFilesDir(), "adsmogo_" + appid + "_" + adType + "_" + countryCode + ".config");
	}
}
