package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK: it only records that it was initialized. */
public final class FacebookSdk {
	private static volatile Context sApplicationContext;

	public static synchronized void sdkInitialize(Context applicationContext)
	{
		sApplicationContext = applicationContext;
	}

	public static boolean isInitialized()
	{
		return sApplicationContext != null;
	}
}
