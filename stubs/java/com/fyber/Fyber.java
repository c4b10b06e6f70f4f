package com.fyber;

import android.app.Activity;
import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Fyber SDK's entry point; no ad network is reached. start() starts it for the
 * application of the activity it was given and returns its Settings, which keep the custom UI
 * strings that the ads show.
 */
public class Fyber {
	private static Settings sSettings;
	private static Context sApplication;

	private final String mAppId;
	private final Activity mActivity;
	private String mUserId;

	private Fyber(String appId, Activity activity)
	{
		mAppId = appId;
		mActivity = activity;
	}

	public static Fyber with(String appId, Activity activity)
	{
		return new Fyber(appId, activity);
	}

	public Fyber withUserId(String userId)
	{
		mUserId = userId;
		return this;
	}

	/** The stand-in signs no requests, so the token is not kept. */
	public Fyber withSecurityToken(String securityToken)
	{
		return this;
	}

	public synchronized Settings start()
	{
		sSettings = new Settings(mAppId, mUserId);
		sApplication = mActivity.getApplicationContext();
		return sSettings;
	}

	/** The settings it was started with for this context's application, or null before start. */
	public static synchronized Settings getSettings(Context context)
	{
		return sApplication == context.getApplicationContext() ? sSettings : null;
	}

	public static class Settings {
		public final String appId;
		public final String userId;
		public final Map<UIStringIdentifier, String> customUIStrings = new EnumMap<UIStringIdentifier, String>(UIStringIdentifier.class);

		Settings(String appId, String userId)
		{
			this.appId = appId;
			this.userId = userId;
		}

		public Settings setCustomUIString(UIStringIdentifier identifier, int resourceId, Context context)
		{
			customUIStrings.put(identifier, context.getString(resourceId));
			return this;
		}

		public enum UIStringIdentifier {
			ERROR_DIALOG_TITLE,
			DISMISS_ERROR_DIALOG,
			GENERIC_ERROR,
			ERROR_LOADING_OFFERWALL,
			ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
			LOADING_INTERSTITIAL,
			LOADING_OFFERWALL,
			ERROR_PLAY_STORE_UNAVAILABLE,
			RV_REWARD_NOTIFICATION,
			VCS_COINS_NOTIFICATION,
			VCS_DEFAULT_CURRENCY,
			RV_ERROR_DIALOG_TITLE,
			RV_ERROR_DIALOG_MESSAGE_DEFAULT,
			RV_ERROR_DIALOG_MESSAGE_OFFLINE,
			RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS,
			RV_FORFEIT_DIALOG_TITLE,
			RV_CLICKTHROUGH_HINT,
			RV_ALERT_DIALOG_EXIT_VIDEO_TEXT,
			RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT,
			RV_ALERT_DIALOG_RESUME_VIDEO_TEXT,
			RV_ALERT_DIALOG_TITLE,
			RV_ALERT_DIALOG_MESSAGE,
			RV_LOADING_MESSAGE
		}
	}
}
