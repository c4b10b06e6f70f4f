/*
 * Robolectric tests of MainActivity's ad entry points: the AdMob interstitial, rewarded video and
 * offerwall from the Supersonic library, and an offerwall and video started as activities for
 * result. call reaches the private static methods by reflection, as the game reaches them through
 * JNI. heard reads back what the ad libraries and the game were told from the log lines under a
 * tag.
 */
package com.zalverex.footballkick.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {
	private ActivityController<MainActivity> controller;

	@Before
	public void launch() throws Exception
	{
		controller = Launcher.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
	}

	/** Calls one of MainActivity's static entry points, as the game does through JNI. */
	static Object call(String name, Object... args) throws Exception
	{
		// Takes the first declared method with this name, whatever its parameters, so overloads
		// are not told apart. setAccessible allows private methods, and invoking with a null
		// receiver needs them to be static.
		for (Method method : MainActivity.class.getDeclaredMethods())
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** What reached the native game, one line a callback. */
	static List<String> heard(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void interstitialIsShownAndTheNextRequestedOnClose() throws Exception
	{
		call("showFullscreenAd");
		// Three lines: the loadAd made at launch, the show, then a new loadAd for the next
		// interstitial once the shown one closes.
		List<String> adMob = heard("AdMob");
		assertEquals(3, adMob.size());
		assertEquals("show admob-interstitial-ad-unit-id", adMob.get(1));
		assertTrue(adMob.get(2).startsWith("loadAd"));
	}

	@Test
	public void noInterstitialIsShownBeforeTheNextHasLoaded() throws Exception
	{
		call("showFullscreenAd");
		// A second show right away adds nothing, since the next ad has not loaded. Once the main
		// looper runs the posted load, a third show logs a show and a loadAd again: 3 + 2 = 5
		// lines.
		call("showFullscreenAd");
		assertEquals(3, heard("AdMob").size());
		shadowOf(Looper.getMainLooper()).idle();
		call("showFullscreenAd");
		assertEquals(5, heard("AdMob").size());
	}

	@Test
	public void rewardedVideoReachesTheGame() throws Exception
	{
		// No video is available before init. The reward put on the library's singleton is paid
		// when the video is shown. Init starts rewarded video and offerwall with the user id and a
		// kind parameter, and each reports its availability to the game first. Pausing the
		// activity passes onPause on to the library.
		assertFalse((Boolean) call("isSupersonicVideoAvailable"));
		SupersonicFactory.getInstance().setVideoReward(new Placement("gems", 5));
		call("initSupersonic", "player-1");
		assertTrue((Boolean) call("isSupersonicVideoAvailable"));
		call("showSupersonicVideo");
		controller.pause();
		assertEquals(Arrays.asList("onSupersonicVideoAvailabilityChanged(true)", "onSupersonicOfferwallAvailabilityChanged(true)",
				"onSupersonicAdRewarded(gems, 5)", "onSupersonicAdClosed()"), heard("footballkick"));
		assertEquals(Arrays.asList("initRewardedVideo supersonic-app-key player-1 {kind=video}",
				"initOfferwall supersonic-app-key player-1 {kind=offwall}", "onPause"), heard("Supersonic"));
	}

	@Test
	public void supersonicIsInitializedOnce() throws Exception
	{
		assertFalse((Boolean) call("isSupersonicOfferwallAvailable"));
		call("initSupersonic", "player-1");
		// A second init adds no library lines, only the two from the first init.
		call("initSupersonic", "player-2");
		assertEquals(2, heard("Supersonic").size());
	}

	@Test
	public void offerwallCreditsReachTheGameAsCoinsOfEachEvent() throws Exception
	{
		// Each offerwall show credits 10 coins and then reports the close. subList(2, 6) skips the
		// two availability lines from init.
		SupersonicFactory.getInstance().setOfferwallCredits(10);
		call("initSupersonic", "player-1");
		assertTrue((Boolean) call("isSupersonicOfferwallAvailable"));
		call("showSupersonicOfferwall");
		call("showSupersonicOfferwall");
		assertEquals(Arrays.asList("onSupersonicAdRewarded(coin, 10)", "onSupersonicAdClosed()", "onSupersonicAdRewarded(coin, 10)",
				"onSupersonicAdClosed()"), heard("footballkick").subList(2, 6));
	}

	@Test
	public void offerwallInitFailureIsUnavailable() throws Exception
	{
		// An empty user id makes the offerwall init fail, which reaches the game as the second
		// line: not available.
		call("initSupersonic", "");
		assertEquals("onSupersonicOfferwallAvailabilityChanged(false)", heard("footballkick").get(1));
		assertFalse((Boolean) call("isSupersonicOfferwallAvailable"));
	}

	@Test
	public void fyberAdIsStartedWithTheAppsStringsAndItsCloseReachesTheGame() throws Exception
	{
		MainActivity activity = controller.get();
		// Both ads are activities started for result. Their intents carry pub0 naming the kind,
		// the user id and a loading message from the app's strings. A cancelled result from the
		// video still tells the game the ad closed.
		call("initFyber", "player-1");
		call("showFyberOfferwall");
		ShadowActivity.IntentForResult offerwall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(24238872, offerwall.requestCode);
		assertEquals("offwall", offerwall.intent.getStringExtra("pub0"));
		assertEquals("player-1", offerwall.intent.getStringExtra("userId"));
		assertEquals(activity.getString(R.string.FYBER_RV_LOADING_MESSAGE), offerwall.intent.getStringExtra("RV_LOADING_MESSAGE"));
		call("showFyberVideo");
		ShadowActivity.IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("video", video.intent.getStringExtra("pub0"));

		shadowOf(activity).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("onFyberAdClosed()"), heard("footballkick"));
	}

	@Test
	public void fyberRequestBeforeInitReachesTheGameAsAnError() throws Exception
	{
		// Asking for a video before initFyber reaches the game as a request error.
		call("showFyberVideo");
		assertEquals(Arrays.asList("onFyberAdRequestError()"), heard("footballkick"));
	}
}
