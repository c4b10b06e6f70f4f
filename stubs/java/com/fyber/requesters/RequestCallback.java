package com.fyber.requesters;

import android.content.Intent;

import com.fyber.ads.AdFormat;

/** Stand-in for Fyber's request callback. */
public interface RequestCallback {
	void onRequestError(RequestError requestError);
	void onAdAvailable(Intent intent);
	void onAdNotAvailable(AdFormat adFormat);
}
