/*
 * Launching MainActivity is expected to set up the whole game. Its first content view is a
 * GLSurfaceView whose renderer, called by hand here, passes the size and each frame to the native
 * side, logged under footballkick. The Facebook SDK is initialized, billing is available and the
 * first interstitial load is logged under the AdMob tag.
 */
package com.zalverex.footballkick.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStoreBillingService;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void launcherStartsTheGame() throws Exception
	{
		MainActivity activity = Launcher.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication())).get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// mRenderer is a private field of GLSurfaceView with no getter, so it is read by
		// reflection.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField((GLSurfaceView) content.getChildAt(0), "mRenderer");
		renderer.onSurfaceChanged(null, 320, 480);
		renderer.onDrawFrame(null);
		assertEquals("init(320, 480)", ShadowLog.getLogsForTag("footballkick").get(0).msg);
		assertEquals("step()", ShadowLog.getLogsForTag("footballkick").get(1).msg);
		assertTrue(FacebookSdk.isInitialized());
		assertTrue(IapUtils.canMakePayments());
		assertEquals("loadAd admob-interstitial-ad-unit-id test devices [167B1BF8E9FB78AA1F100EFD7042D0FC, 4959C096B2868536E59FE6AE37DC4FA4]",
				ShadowLog.getLogsForTag("AdMob").get(0).msg);
	}
}
