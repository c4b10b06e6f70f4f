package com.supersonic.mediationsdk.sdk;

/** Stand-in for Supersonic's factory: one instance for the process. */
public class SupersonicFactory {
	private static Supersonic sInstance;

	public static synchronized Supersonic getInstance()
	{
		if (sInstance == null)
			sInstance = new Supersonic();
		return sInstance;
	}
}
