/*
 * Adds ad and reward services to the game activity it extends: an AdMob interstitial, Supersonic
 * rewarded video and offerwall, and Fyber offerwall and rewarded video. The static methods reach
 * the live activity through a static reference set in onCreate, and each one that drives an SDK
 * posts its work to the UI thread. Results go back to the game through static native callbacks for
 * availability changes, rewards, closes and request errors. Supersonic's show methods do nothing
 * until initSupersonic has created the SDK, and initFyber starts Fyber for a user before its
 * requesters are used. Lifecycle overrides forward destroy, resume, pause and activity results to
 * the SDKs and the purchase helper.
 */
package com.zalverex.footballkick.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.zalverex.footballkick.FootballKickActivity;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FootballKickActivity
{
	/**
	 * Log tag used by the Fyber request callbacks.
	 */
	private static final String TAG = "GoogleActivity";
	
	/**
	 * Assigned in onCreate, and every static method dereferences it, so they may only be called
	 * after the activity has been created. A later onCreate replaces it with the newer activity.
	 */
	static private MainActivity activityInstance = null;

	/**
	 * Created in onCreate and reloaded after each close, so a loaded ad is usually waiting when
	 * showFullscreenAd runs.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Null until initSupersonic runs. The show, availability and lifecycle methods check for null,
	 * so before initialisation they do nothing or report false.
	 */
	private Supersonic mSupersonic;
	/**
	 * Request codes given to startActivityForResult for Fyber's screens. onActivityResult compares
	 * against both to detect that a Fyber ad has closed, and both lead to the same callback.
	 */
	private static final int FYBER_VIDEO_REQUEST_CODE = 24237288;
	private static final int FYBER_OFFERWALL_REQUEST_CODE = 24238872;
	
	/**
	 * Shows the interstitial only when it has finished loading. Otherwise the call is dropped and
	 * no callback tells the game.
	 */
	static private void showFullscreenAd()
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (activityInstance.mInterstitialAd.isLoaded())
				{
					activityInstance.mInterstitialAd.show();
				}
			}
		});
	}

	/**
	 * Builds Supersonic only once: later calls find the field non-null and do nothing, so a
	 * different userId passed later is ignored. Each listener and custom-parameter map is set just
	 * before the matching init call, and both inits use the same app key and user id.
	 */
	static private void initSupersonic(final String userId)
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (activityInstance.mSupersonic == null)
				{
					activityInstance.mSupersonic = SupersonicFactory.getInstance();
					activityInstance.mSupersonic.setRewardedVideoListener(new RewardedVideoListener()
					{
						private static final String TAG = "Supersonic";						
						@Override public void onRewardedVideoInitSuccess() {}
						@Override public void onRewardedVideoInitFail(SupersonicError supersonicError) {}
						@Override public void onRewardedVideoAdOpened() {}

						// Both video and offerwall closes call the same native
						// onSupersonicAdClosed, so that call alone does not say which format
						// closed.
						@Override public void onRewardedVideoAdClosed() { MainActivity.onSupersonicAdClosed(); }
						@Override public void onVideoAvailabilityChanged(boolean b) { MainActivity.onSupersonicVideoAvailabilityChanged(b); }
						@Override public void onVideoStart() {}
						@Override public void onVideoEnd() {}						
						// The reward name and amount come straight from the placement the SDK
						// reports.
						@Override public void onRewardedVideoAdRewarded(Placement placement) { onSupersonicAdRewarded(placement.getRewardName(), placement.getRewardAmount()); }
						@Override public void onRewardedVideoShowFail(SupersonicError supersonicError) {}
					});
					
					// Tags video traffic with kind=video; the offerwall below uses kind=offwall,
					// the same values the Fyber requests send as pub0.
					Map<String, String> videoParams = new HashMap<String, String>();
					videoParams.put("kind", "video");
					SupersonicConfig.getConfigObj().setRewardedVideoCustomParams(videoParams);
					
					String appKey = activityInstance.getString(R.string.supersonic_app_key);
					activityInstance.mSupersonic.initRewardedVideo(activityInstance, appKey, userId);
					
					
					activityInstance.mSupersonic.setOfferwallListener(new OfferwallListener()
					{
						// Offerwall availability is reported only from init success or failure.
						// Nothing here updates it afterwards.
						@Override public void onOfferwallInitSuccess() { MainActivity.onSupersonicOfferwallAvailabilityChanged(true); }
						@Override public void onOfferwallInitFail(SupersonicError supersonicError) { MainActivity.onSupersonicOfferwallAvailabilityChanged(false); }
						@Override public void onOfferwallOpened() {}
						@Override public void onOfferwallShowFail(SupersonicError supersonicError) {}
						// Each credit event reaches the game as a reward named "coin" with this
						// event's credits, not the running total. Every event returns true.
						@Override public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) { onSupersonicAdRewarded("coin", credits); return true; }
						@Override public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {}
						@Override public void onOfferwallClosed() { MainActivity.onSupersonicAdClosed(); }
					});
					
					Map<String, String> wallParams = new HashMap<String, String>();
					wallParams.put("kind", "offwall");
					SupersonicConfig.getConfigObj().setOfferwallCustomParams(wallParams);

					activityInstance.mSupersonic.initOfferwall(activityInstance, appKey, userId);
				}
			}
		});
	}


	/**
	 * Shows a video only when Supersonic exists and reports one available. Otherwise nothing
	 * happens and no native callback fires.
	 */
	static private void showSupersonicVideo()
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(activityInstance.mSupersonic != null && activityInstance.mSupersonic.isRewardedVideoAvailable())
					activityInstance.mSupersonic.showRewardedVideo();
			}
		});

	}
	
	/**
	 * Same guard as the video path, applied to the offerwall.
	 */
	static private void showSupersonicOfferwall()
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(activityInstance.mSupersonic != null && activityInstance.mSupersonic.isOfferwallAvailable())
					activityInstance.mSupersonic.showOfferwall();
			}
		});
		
	}

	/**
	 * These checks run on the calling thread and are not posted to the UI thread. They return
	 * false before initSupersonic.
	 */
	static private boolean isSupersonicVideoAvailable() { return activityInstance.mSupersonic != null && activityInstance.mSupersonic.isRewardedVideoAvailable(); }
	static private boolean isSupersonicOfferwallAvailable() { return activityInstance.mSupersonic != null && activityInstance.mSupersonic.isOfferwallAvailable(); }
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before any other setup so the static methods can reach this instance as soon as
		// possible.
		activityInstance = this;
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		// Paired with IapUtils.unbind in onDestroy.
		IapUtils.bind(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
		// Reloading on close keeps one interstitial in the pipeline. The call after this starts
		// the first load.
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override public void onAdClosed() { requestNewInterstitial(); }
		});

		requestNewInterstitial();
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		IapUtils.unbind();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to IapUtils first. A Fyber request code then reports a close whatever
		// the resultCode or data.
		IapUtils.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FYBER_OFFERWALL_REQUEST_CODE || requestCode == FYBER_VIDEO_REQUEST_CODE)
		{
			MainActivity.onFyberAdClosed();
		}
	}

	@Override protected void onResume()
	{
		super.onResume();

		// Facebook app-event activation here is paired with deactivation in onPause.
		AppEventsLogger.activateApp(this);
		
		if (mSupersonic != null)
		{
			mSupersonic.onResume(this);
		}

		
		// Guarded so AdColony is resumed only once it has been configured. onPause applies the
		// same guard.
		if(AdColony.isConfigured())
			AdColony.resume(this);
	}

	@Override protected void onPause()
	{
		super.onPause();

		AppEventsLogger.deactivateApp(this);

		if (mSupersonic != null)
		{
			mSupersonic.onPause(this);
		}

		
		if(AdColony.isConfigured())
			AdColony.pause();
	}
	
	/**
	 * Each request lists two devices as test devices and starts an asynchronous load. It is called
	 * from onCreate and after every interstitial close.
	 */
	private void requestNewInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("16B0B59F569D8301FDCFA084AD2222F7")
				.addTestDevice("49FC9C505ED5FCA54AB0313D401D5CAB")
				.build();

		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Starts Fyber with the app id, user id and security token from resources. It then replaces
	 * each listed Fyber UI string with an app resource so Fyber's dialogs use the app's texts.
	 * Unlike initSupersonic it has no guard, so every call runs the full setup again.
	 */
	static private void initFyber(final String userId)
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Fyber.Settings settings = Fyber.with(activityInstance.getString(R.string.fyber_app_id), activityInstance).withUserId(userId).withSecurityToken(activityInstance.getString(R.string.fyber_secutiry_token)).start();
				
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.ERROR_DIALOG_TITLE,	R.string.FYBER_ERROR_DIALOG_TITLE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.DISMISS_ERROR_DIALOG,	R.string.FYBER_DISMISS_ERROR_DIALOG, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.GENERIC_ERROR,	R.string.FYBER_GENERIC_ERROR, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.ERROR_LOADING_OFFERWALL,	R.string.FYBER_ERROR_LOADING_OFFERWALL, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,	R.string.FYBER_ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.LOADING_INTERSTITIAL,	R.string.FYBER_LOADING_INTERSTITIAL, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.LOADING_OFFERWALL,	R.string.FYBER_LOADING_OFFERWALL, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.ERROR_PLAY_STORE_UNAVAILABLE,	R.string.FYBER_ERROR_PLAY_STORE_UNAVAILABLE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_REWARD_NOTIFICATION,	R.string.FYBER_RV_REWARD_NOTIFICATION, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.VCS_COINS_NOTIFICATION,	R.string.FYBER_VCS_COINS_NOTIFICATION, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.VCS_DEFAULT_CURRENCY,	R.string.FYBER_VCS_DEFAULT_CURRENCY, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ERROR_DIALOG_TITLE,	R.string.FYBER_RV_ERROR_DIALOG_TITLE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ERROR_DIALOG_MESSAGE_DEFAULT,	R.string.FYBER_RV_ERROR_DIALOG_MESSAGE_DEFAULT, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ERROR_DIALOG_MESSAGE_OFFLINE,	R.string.FYBER_RV_ERROR_DIALOG_MESSAGE_OFFLINE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS,	R.string.FYBER_RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_FORFEIT_DIALOG_TITLE,	R.string.FYBER_RV_FORFEIT_DIALOG_TITLE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_CLICKTHROUGH_HINT,	R.string.FYBER_RV_CLICKTHROUGH_HINT, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ALERT_DIALOG_EXIT_VIDEO_TEXT,	R.string.FYBER_RV_ALERT_DIALOG_EXIT_VIDEO_TEXT, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT,	R.string.FYBER_RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ALERT_DIALOG_RESUME_VIDEO_TEXT,	R.string.FYBER_RV_ALERT_DIALOG_RESUME_VIDEO_TEXT, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ALERT_DIALOG_TITLE,	R.string.FYBER_RV_ALERT_DIALOG_TITLE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_ALERT_DIALOG_MESSAGE,	R.string.FYBER_RV_ALERT_DIALOG_MESSAGE, activityInstance);
				settings.setCustomUIString(Fyber.Settings.UIStringIdentifier.RV_LOADING_MESSAGE,	R.string.FYBER_RV_LOADING_MESSAGE, activityInstance);
			}
		});
	}
	
	/**
	 * Requests an offerwall. When it is available, the returned intent is launched with the
	 * offerwall request code, so onActivityResult can report the close. Request errors and no
	 * offers both call onFyberAdRequestError, so the game sees a single failure path.
	 */
	static private void showFyberOfferwall()
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				RequestCallback requestCallback = new RequestCallback()
				{
					// onRequestError is called when there was an error during the request preparation
					@Override public void onRequestError(RequestError requestError)
					{
						Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
						onFyberAdRequestError();
					}

					// onAdAvailable is called when the request was successfully prepared and an offer is available
					@Override public void onAdAvailable(Intent intent)
					{
						Log.d(TAG, "Offers are available");
						activityInstance.startActivityForResult(intent, FYBER_OFFERWALL_REQUEST_CODE);
					}

					// onAdNotAvailable is called when no offers are available, however, the request was successful
					@Override public void onAdNotAvailable(AdFormat adFormat)
					{
						Log.d(TAG, "No ad available");
						onFyberAdRequestError();
					}
				};

				// pub0 marks this request as offerwall traffic, matching the Supersonic kind
				// value.
				OfferWallRequester.create(requestCallback).
						addParameter("pub0", "offwall").request(activityInstance);
			}
		});
	}

	/**
	 * Mirrors showFyberOfferwall for rewarded video, using the video request code and a pub0 of
	 * "video".
	 */
	static private void showFyberVideo()
	{
		activityInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				RequestCallback requestCallback = new RequestCallback()
				{
					// onRequestError is called when there was an error during the request preparation
					@Override public void onRequestError(RequestError requestError)
					{
						Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
						onFyberAdRequestError();
					}

					// onAdAvailable is called when the request was successfully prepared and an offer is available
					@Override public void onAdAvailable(Intent intent)
					{
						Log.d(TAG, "Offers are available");
						activityInstance.startActivityForResult(intent, FYBER_VIDEO_REQUEST_CODE);
					}

					// onAdNotAvailable is called when no offers are available, however, the request was successful
					@Override public void onAdNotAvailable(AdFormat adFormat)
					{
						Log.d(TAG, "No ad available");
						onFyberAdRequestError();
					}
				};

				// pub0 marks this request as video traffic.
				RewardedVideoRequester.create(requestCallback).
						addParameter("pub0", "video").request(activityInstance);
				

			}
		});
	
	}
	
	// Callbacks implemented in native code.
	static private native void onSupersonicOfferwallAvailabilityChanged(boolean b);
	/**
	 * Called by the Supersonic video listener whenever availability changes.
	 */
	static private native void onSupersonicVideoAvailabilityChanged(boolean b);
	/**
	 * Receives the placement's reward name and amount for videos, and "coin" with that event's
	 * credits for the offerwall.
	 */
	static private native void onSupersonicAdRewarded(String itemName, int itemValue);
	static private native void onSupersonicAdClosed();	
	
	/**
	 * Called for request errors and for no-ad results from both Fyber requesters.
	 */
	static private native void onFyberAdRequestError();	
	/**
	 * Called from onActivityResult when either Fyber request code comes back.
	 */
	static private native void onFyberAdClosed();
	
	static private native void onInitSupersonicVideoCompleted(boolean successful);
}
