package com.supersonic.mediationsdk.logger;

/** Stand-in for Supersonic's error: a code and a message. */
public class SupersonicError {
	private final int mErrorCode;
	private final String mErrorMessage;

	public SupersonicError(int errorCode, String errorMessage)
	{
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return mErrorCode + ": " + mErrorMessage;
	}
}
