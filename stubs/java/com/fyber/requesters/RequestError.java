package com.fyber.requesters;

/** Stand-in for Fyber's request errors. */
public enum RequestError {
	/**
	 * Only this error is defined here, unlike Fyber's own enum, which has several more.
	 */
	SDK_NOT_STARTED("Fyber has not been started");

	private final String mDescription;

	RequestError(String description)
	{
		mDescription = description;
	}

	public String getDescription()
	{
		return mDescription;
	}
}
