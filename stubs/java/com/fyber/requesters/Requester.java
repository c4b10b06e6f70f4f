package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

import java.util.Map;

/**
 * Stand-in for the common base of Fyber's requesters. A request before Fyber is started reports a
 * request error; after it, the callback gets an Intent for the ad, which carries the request's
 * parameters, the app and user ids and the custom UI strings that the ad shows.
 */
public abstract class Requester {
	public static final String ACTION_SHOW_AD = "com.fyber.ads.SHOW_AD";
	private final RequestCallback mCallback;
	private final AdFormat mAdFormat;
	private final Intent mIntent = new Intent(ACTION_SHOW_AD);

	protected Requester(RequestCallback callback, AdFormat adFormat)
	{
		mCallback = callback;
		mAdFormat = adFormat;
	}

	public Requester addParameter(String key, String value)
	{
		mIntent.putExtra(key, value);
		return this;
	}

	public void request(Context context)
	{
		Fyber.Settings settings = Fyber.getSettings(context);
		if (settings == null)
		{
			mCallback.onRequestError(RequestError.SDK_NOT_STARTED);
			return;
		}
		Intent intent = new Intent(mIntent).putExtra("adFormat", mAdFormat.name()).putExtra("appId", settings.appId)
				.putExtra("userId", settings.userId);
		for (Map.Entry<Fyber.Settings.UIStringIdentifier, String> uiString : settings.customUIStrings.entrySet())
			intent.putExtra(uiString.getKey().name(), uiString.getValue());
		mCallback.onAdAvailable(intent);
	}
}
