package com.fyber.requesters;

import com.fyber.ads.AdFormat;

/** Stand-in for Fyber's rewarded video requester. */
public class RewardedVideoRequester extends Requester {
	private RewardedVideoRequester(RequestCallback callback)
	{
		super(callback, AdFormat.REWARDED_VIDEO);
	}

	public static RewardedVideoRequester create(RequestCallback callback)
	{
		return new RewardedVideoRequester(callback);
	}
}
