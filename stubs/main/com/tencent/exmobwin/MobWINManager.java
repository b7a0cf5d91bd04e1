/*
 * Stand-in for the Tencent MobWIN SDK's MobWINManager. It contacts no server: init is only logged
 * under the tag "MobWINManager".
 */
package com.tencent.exmobwin;

import android.content.Context;
import android.util.Log;

public class MobWINManager {
	public static void init(Context context, String appKey, String channel, String account, int[] options) {
		Log.i("MobWINManager", "init " + appKey);
	}
}
