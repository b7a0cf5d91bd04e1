/* Stand-in for the AdsMogo SDK's network state check: only its delegate type. */
package com.adsmogo.util;

public class AdsMogoNetworkState {
	public interface PingStateDelegate {
		void pingSuccess();
	}
}
