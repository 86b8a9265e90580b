// Stand-in for the ads SDK, which no reachable registry serves: only what MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called on the main thread once an ad has loaded. */
	public void onAdLoaded() {
	}
}
