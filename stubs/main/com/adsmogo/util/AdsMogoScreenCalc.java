/* Stand-in for the AdsMogo SDK's screen helper: density, dip to pixels, and screen size. */
package com.adsmogo.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdsMogoScreenCalc {
	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dip, double density) {
		return (int) (dip * density + 0.5);
	}

	public static int[] getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
