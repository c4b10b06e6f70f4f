package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AdMob's interstitial ad; no ad network is reached. A load finishes on the main
 * looper and makes an ad ready; show uses a ready ad and closes it at once, as a person would.
 * Each load and show is logged under the tag "AdMob".
 */
public class InterstitialAd {
	private static final String TAG = "AdMob";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		Log.i(TAG, "loadAd " + mAdUnitId + " test devices " + request.testDevices);
		mHandler.post(new Runnable() {
			@Override public void run() { mLoaded = true; }
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		if (!mLoaded)
			return;
		mLoaded = false;
		Log.i(TAG, "show " + mAdUnitId);
		if (mListener != null)
			mListener.onAdClosed();
	}
}
