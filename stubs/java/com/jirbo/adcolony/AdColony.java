package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Stand-in for the AdColony SDK. Only configuring it would make it configured, and nothing in the
 * app configures it, so it never is and the lifecycle calls do nothing.
 */
public class AdColony {
	public static boolean isConfigured()
	{
		return false;
	}

	public static void resume(Activity activity) {}

	public static void pause() {}
}
