// Stand-in for the ads SDK, which no reachable registry serves: a load completes on the main
// looper, and show() puts up a plain placeholder dialog in the ad's place.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** No ad is served, so the unit changes nothing. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Completes after the caller returns, on the main thread, as a network load would. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Uses the loaded ad up. */
	public void show() {
		loaded = false;
		new AlertDialog.Builder(context).setMessage("Anuncio").show();
	}
}
