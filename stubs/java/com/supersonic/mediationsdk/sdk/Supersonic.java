package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

/**
 * Stand-in for the Supersonic SDK; no ad network is reached. Init with an app key and a user id
 * succeeds and makes an ad available; showing one opens it, grants what the caller of
 * setVideoReward or setOfferwallCredits set (nothing by default) and closes it. Inits and the
 * lifecycle calls are logged under the tag "Supersonic".
 */
public class Supersonic {
	private static final String TAG = "Supersonic";
	private RewardedVideoListener mVideoListener;
	private OfferwallListener mOfferwallListener;
	private boolean mVideoAvailable;
	private boolean mOfferwallAvailable;
	private Placement mVideoReward;
	private int mOfferwallCredits;
	private int mTotalCredits;

	Supersonic() {}

	public void setRewardedVideoListener(RewardedVideoListener listener)
	{
		mVideoListener = listener;
	}

	public void setOfferwallListener(OfferwallListener listener)
	{
		mOfferwallListener = listener;
	}

	/** The reward each video shown from now on grants; null grants none. */
	public void setVideoReward(Placement placement)
	{
		mVideoReward = placement;
	}

	/** The credits each offerwall shown from now on grants. */
	public void setOfferwallCredits(int credits)
	{
		mOfferwallCredits = credits;
	}

	private static SupersonicError checkInit(String appKey, String userId)
	{
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(userId))
			return new SupersonicError(500, "init needs an app key and a user id");
		return null;
	}

	public void initRewardedVideo(Activity activity, String appKey, String userId)
	{
		Log.i(TAG, "initRewardedVideo " + appKey + " " + userId + " " + SupersonicConfig.getConfigObj().getRewardedVideoCustomParams());
		SupersonicError error = checkInit(appKey, userId);
		mVideoAvailable = error == null;
		if (error != null)
			mVideoListener.onRewardedVideoInitFail(error);
		else
			mVideoListener.onRewardedVideoInitSuccess();
		mVideoListener.onVideoAvailabilityChanged(mVideoAvailable);
	}

	public void initOfferwall(Activity activity, String appKey, String userId)
	{
		Log.i(TAG, "initOfferwall " + appKey + " " + userId + " " + SupersonicConfig.getConfigObj().getOfferwallCustomParams());
		SupersonicError error = checkInit(appKey, userId);
		mOfferwallAvailable = error == null;
		if (error != null)
			mOfferwallListener.onOfferwallInitFail(error);
		else
			mOfferwallListener.onOfferwallInitSuccess();
	}

	public boolean isRewardedVideoAvailable()
	{
		return mVideoAvailable;
	}

	public boolean isOfferwallAvailable()
	{
		return mOfferwallAvailable;
	}

	public void showRewardedVideo()
	{
		if (!mVideoAvailable)
		{
			mVideoListener.onRewardedVideoShowFail(new SupersonicError(509, "no video available"));
			return;
		}
		mVideoListener.onRewardedVideoAdOpened();
		mVideoListener.onVideoStart();
		mVideoListener.onVideoEnd();
		if (mVideoReward != null)
			mVideoListener.onRewardedVideoAdRewarded(mVideoReward);
		mVideoListener.onRewardedVideoAdClosed();
	}

	public void showOfferwall()
	{
		if (!mOfferwallAvailable)
		{
			mOfferwallListener.onOfferwallShowFail(new SupersonicError(509, "no offerwall available"));
			return;
		}
		mOfferwallListener.onOfferwallOpened();
		if (mOfferwallCredits > 0)
		{
			mTotalCredits += mOfferwallCredits;
			mOfferwallListener.onOfferwallAdCredited(mOfferwallCredits, mTotalCredits, false);
		}
		mOfferwallListener.onOfferwallClosed();
	}

	public void onResume(Activity activity)
	{
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity)
	{
		Log.i(TAG, "onPause");
	}
}
