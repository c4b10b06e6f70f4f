package com.supersonic.adapters.supersonicads;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Supersonic's shared config: the custom parameters sent with each init. */
public class SupersonicConfig {
	private static final SupersonicConfig sConfig = new SupersonicConfig();
	private Map<String, String> mRewardedVideoCustomParams = new HashMap<String, String>();
	private Map<String, String> mOfferwallCustomParams = new HashMap<String, String>();

	public static SupersonicConfig getConfigObj()
	{
		return sConfig;
	}

	public void setRewardedVideoCustomParams(Map<String, String> params)
	{
		mRewardedVideoCustomParams = new HashMap<String, String>(params);
	}

	public void setOfferwallCustomParams(Map<String, String> params)
	{
		mOfferwallCustomParams = new HashMap<String, String>(params);
	}

	public Map<String, String> getRewardedVideoCustomParams()
	{
		return mRewardedVideoCustomParams;
	}

	public Map<String, String> getOfferwallCustomParams()
	{
		return mOfferwallCustomParams;
	}
}
