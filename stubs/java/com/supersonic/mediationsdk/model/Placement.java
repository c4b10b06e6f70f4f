package com.supersonic.mediationsdk.model;

/** Stand-in for Supersonic's placement: the reward a video grants. */
public class Placement {
	private final String mRewardName;
	private final int mRewardAmount;

	public Placement(String rewardName, int rewardAmount)
	{
		mRewardName = rewardName;
		mRewardAmount = rewardAmount;
	}

	public String getRewardName()
	{
		return mRewardName;
	}

	public int getRewardAmount()
	{
		return mRewardAmount;
	}
}
