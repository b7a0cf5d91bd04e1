/*
 * Stand-in for the Umeng feedback SDK's UMFeedbackService. It shows no notification: the call is
 * only logged under the tag "UMFeedbackService".
 */
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i("UMFeedbackService", "enableNewReplyNotification " + type);
	}
}
