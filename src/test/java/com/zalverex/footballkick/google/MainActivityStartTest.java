package com.zalverex.footballkick.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStoreBillingService;
import com.facebook.FacebookSdk;
import com.zalverex.SampleApp.GL2JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void launcherStartsTheGame() throws Exception
	{
		MainActivity activity = Launcher.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication())).get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		GL2JNILib.init(320, 480);
		assertEquals("init(320, 480)", ShadowLog.getLogsForTag("footballkick").get(0).msg);
		assertTrue(FacebookSdk.isInitialized());
		assertTrue(IapUtils.canMakePayments());
		assertEquals("loadAd admob-interstitial-ad-unit-id test devices [167B1BF8E9FB78AA1F100EFD7042D0FC, 4959C096B2868536E59FE6AE37DC4FA4]",
				ShadowLog.getLogsForTag("AdMob").get(0).msg);
	}
}
