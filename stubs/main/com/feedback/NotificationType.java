/* Stand-in for the Umeng feedback SDK's NotificationType. */
package com.feedback;

public enum NotificationType {
	NotificationBar
}
