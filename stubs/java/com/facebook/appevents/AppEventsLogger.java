package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

/**
 * Stand-in for Facebook's app events: activating and deactivating are logged under the tag
 * "AppEvents"; before FacebookSdk.sdkInitialize they fail.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEvents";

	public static void activateApp(Context context)
	{
		log("activateApp", context);
	}

	public static void deactivateApp(Context context)
	{
		log("deactivateApp", context);
	}

	private static void log(String event, Context context)
	{
		if (!FacebookSdk.isInitialized())
			throw new IllegalStateException(event + " before FacebookSdk.sdkInitialize");
		Log.i(TAG, event + " " + context.getPackageName());
	}
}
