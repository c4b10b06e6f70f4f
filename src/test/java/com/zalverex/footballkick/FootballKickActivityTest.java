/*
 * Robolectric tests of the static entry points FootballKickActivity gives the native game, run
 * against a MainActivity that Launcher builds with a fresh billing service before each test. The
 * calls take no activity, yet the tests read the launched activity and its views to see what they
 * did. Calls that touch views are made either straight from the test, which under Robolectric is
 * the main thread, or through onGameThread, which runs them on a thread of their own as the game
 * does. Results are checked through shadows: started intents, logs, process kills and layout
 * params.
 */
package com.zalverex.footballkick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.vending.billing.PlayStoreBillingService;
import com.zalverex.footballkick.google.Launcher;
import com.zalverex.footballkick.google.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FootballKickActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception
	{
		// A new process starts with no text fields.
		FootballKickActivity.s_array_txt.clear();
		FootballKickActivity.s_hidden_txt.clear();
		// Launcher registers this billing service for the store's bind intent and takes
		// MainActivity through create, start and resume, so each test begins with a resumed
		// activity.
		controller = Launcher.start(new PlayStoreBillingService(RuntimeEnvironment.getApplication()));
		activity = controller.get();
	}

	/** Runs a call on a thread of its own, as the game does, while the main looper runs what it posts. */
	private static <T> T onGameThread(Callable<T> call) throws Exception
	{
		// In Robolectric's paused looper, work posted to the main thread runs only when the test
		// idles it. A call that waits for such work would block forever if run on the test thread,
		// so the loop keeps idling until the task is done.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		do
			shadowOf(Looper.getMainLooper()).idle();
		while (!task.isDone());
		// Runs what the call posted after its last wait.
		shadowOf(Looper.getMainLooper()).idle();
		// get rethrows any exception of the call wrapped in an ExecutionException, so a failure on
		// the game thread fails the test.
		return task.get();
	}

	@Test
	public void backAndHomeAreReportedOnce()
	{
		// Each key is latched: its GetandReset call gives true once after the event, then false
		// until the event happens again. userLeaving plays the part of pressing home, and back
		// must not finish the activity.
		activity.onBackPressed();
		controller.userLeaving();
		assertTrue(FootballKickActivity.GetandResetBackKey());
		assertFalse(FootballKickActivity.GetandResetBackKey());
		assertTrue(FootballKickActivity.GetandResetHomeKey());
		assertFalse(FootballKickActivity.GetandResetHomeKey());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void quitFinishesAndKillsTheProcess()
	{
		// Robolectric's ShadowProcess records the kill instead of ending the JVM, so the test can
		// still check it.
		FootballKickActivity.QuitGame();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceAndAppFacts()
	{
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setManufacturer("Google");
		ShadowBuild.setVersionRelease("15");
		// Expected in this order: language and country from the fr-rCA qualifier, then model,
		// manufacturer and release as set on Build just above, then the app's version string.
		assertEquals(Arrays.asList("fr", "CA", "Pixel 9", "Google", "15", "0.3.4"), Arrays.asList(FootballKickActivity.GetLocaleLang(),
				FootballKickActivity.GetLocaleCountry(), FootballKickActivity.GetDeviceType(), FootballKickActivity.getDeviceManufacturer(),
				FootballKickActivity.getOsVersion(), FootballKickActivity.getVersionString()));
	}

	@Test
	public void deviceTokenIsTheAndroidId()
	{
		// A usable ANDROID_ID is expected back as its bytes, unchanged.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertArrayEquals("a1b2c3d4e5f60718".getBytes(), FootballKickActivity.getDeviceToken());
	}

	@Test
	public void deviceTokenFallsBackToTelephonyThenInstallation()
	{
		ContentResolver resolver = activity.getContentResolver();
		// With this ANDROID_ID the token is expected to come from the telephony device id instead.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("356938035643809", new String(FootballKickActivity.getDeviceToken()));

		// With an empty ANDROID_ID and no device id, the token must parse as a UUID and be the
		// same bytes on the next call, as with the id Installation keeps in a file.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "");
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
		byte[] id = FootballKickActivity.getDeviceToken();
		// fromString throws IllegalArgumentException when the bytes are not a UUID, which fails
		// the test.
		UUID.fromString(new String(id));
		assertArrayEquals(id, FootballKickActivity.getDeviceToken());
	}

	@Test
	public void openLinkStartsAViewIntent()
	{
		FootballKickActivity.openLink("https://example.com/kick");
		// getNextStartedActivity takes the intent off Robolectric's list of started activities and
		// gives null when openLink started none.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/kick"), started.getData());
	}

	@Test
	public void textFieldIsMadeAsAsked() throws Exception
	{
		// Arguments as used here: left, top, width and height in pixels, a password flag, the
		// hint, a flag these tests leave false, and an input kind where 0 gives text and 1
		// numbers. The first handle given out is 1, not 0. The text size is expected to be 40, the
		// same as the field's height here.
		int handle = onGameThread(() -> FootballKickActivity.createText(10, 20, 200, 40, true, "Password", false, 0));
		EditText field = FootballKickActivity.s_array_txt.get(handle);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) field.getLayoutParams();
		assertEquals(1, handle);
		assertEquals(Arrays.asList(10, 20, 200, 40), Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertEquals("Password", field.getHint().toString());
		assertEquals(40f, field.getTextSize(), 0f);

		// The LayoutParams object read above is expected to be changed in place, so the same place
		// reference shows the new margins and size.
		onGameThread(() -> { FootballKickActivity.SetEditText(handle, "secret"); FootballKickActivity.moveEdit(handle, 5, 6, 70, 30); return null; });
		assertEquals("secret", onGameThread(() -> FootballKickActivity.getTextFromHandle(handle)));
		assertEquals(Arrays.asList(5, 6, 70, 30), Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
		FootballKickActivity.showEdit(handle, false);
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void removedTextFieldsFreeTheirHandleAndAreReused() throws Exception
	{
		// Called straight from the test, on the main thread. Two fields take handles 1 and 2.
		FootballKickActivity.createText(0, 0, 100, 20, false, "", false, 0);
		FootballKickActivity.createText(0, 30, 100, 20, false, "", false, 0);
		EditText first = FootballKickActivity.s_array_txt.get(1);
		FootballKickActivity.SetEditText(1, "old");
		// RemoveEdit hides field 1 and frees its handle. The next createText takes handle 1 again
		// with the same EditText, clears its old text, shows it and applies the new input kind.
		// Handle 2 is still taken, so the field after that gets 3.
		FootballKickActivity.RemoveEdit(1);
		assertEquals(View.GONE, first.getVisibility());

		assertEquals(1, FootballKickActivity.createText(0, 60, 100, 20, false, "Age", false, 1));
		assertSame(first, FootballKickActivity.s_array_txt.get(1));
		assertEquals("", first.getText().toString());
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(InputType.TYPE_CLASS_NUMBER, first.getInputType());
		assertEquals(3, FootballKickActivity.createText(0, 90, 100, 20, false, "", false, 0));
	}

	@Test
	public void unknownTextHandleIsLoggedAndIgnored()
	{
		// Handle 7 was never made. getTextFromHandle gives an empty string, the other four calls
		// change nothing, and each of the five logs one line under the Activity tag. The fifth
		// line names the call and the handle.
		assertEquals("", FootballKickActivity.getTextFromHandle(7));
		FootballKickActivity.moveEdit(7, 0, 0, 1, 1);
		FootballKickActivity.SetEditText(7, "x");
		FootballKickActivity.showEdit(7, true);
		FootballKickActivity.RemoveEdit(7);
		assertEquals(5, ShadowLog.getLogsForTag("Activity").size());
		assertEquals("RemoveEdit can't find txt edit 7", ShadowLog.getLogsForTag("Activity").get(4).msg);
	}

	@Test
	public void textSizeWrapsAtTheGivenWidth()
	{
		// A width of -1 measures the text on one line. Half that width forces wrapping: if line[0]
		// is 120, the wrapped width is exactly 60 and the height is at least two lines.
		int[] line = FootballKickActivity.getStringSizeWithSystemFont("Kick the ball", 20, -1);
		assertTrue(line[0] > 0 && line[1] > 0);
		int[] wrapped = FootballKickActivity.getStringSizeWithSystemFont("Kick the ball", 20, line[0] / 2);
		assertEquals(line[0] / 2, wrapped[0]);
		assertTrue(wrapped[1] >= 2 * line[1]);
	}

	@Test
	public void textTextureHasTheTextInItsColourAndTransparentPadding()
	{
		// A 100 by 20 text area in a 128 by 32 RGBA buffer. The width and height come back as the
		// powers of two that hold the area, and every pixel outside it must be fully transparent.
		int[] width = new int[1], height = new int[1];
		byte[] data = new byte[128 * 32 * 4];
		FootballKickActivity.getStringTextureWithSystemFont("Goal", 20, 100, 20, width, height, 0x00FF00, false, false, data);
		assertEquals(128, width[0]);
		assertEquals(32, height[0]);
		int opaque = 0;
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 128; x++)
			{
				// Index of pixel (x, y) in row-major RGBA bytes, e.g. (1, 1) gives (128 + 1) * 4 =
				// 516. The & 0xFF turns the signed byte into 0 to 255.
				int i = (y * 128 + x) * 4, alpha = data[i + 3] & 0xFF;
				if (x >= 100 || y >= 20)
					assertEquals(0, alpha);
				// Pixels are premultiplied RGBA: red and blue stay 0, green follows alpha.
				assertEquals(Arrays.asList(0, alpha, 0), Arrays.asList(data[i] & 0xFF, data[i + 1] & 0xFF, data[i + 2] & 0xFF));
				opaque += alpha == 255 ? 1 : 0;
			}
		// At least one pixel must be fully opaque, so an empty texture fails.
		assertTrue(opaque > 0);
	}

	@Test
	public void singleLineTextureIsCutToOneLine()
	{
		int[] width = new int[1], height = new int[1];
		byte[] single = new byte[64 * 64 * 4], multi = new byte[64 * 64 * 4];
		String text = "A very long line of text";
		FootballKickActivity.getStringTextureWithSystemFont(text, 16, 64, 64, width, height, 0xFFFFFF, false, false, single);
		// The two calls differ only in the first flag. With false the text stays on one line, so
		// no 16-pixel text reaches row 24 or below. With true the long text wraps onto lines
		// below.
		FootballKickActivity.getStringTextureWithSystemFont(text, 16, 64, 64, width, height, 0xFFFFFF, true, false, multi);
		assertEquals(0, inkBelowRow(single, 64, 24));
		assertTrue(inkBelowRow(multi, 64, 24) > 0);
	}

	private static int inkBelowRow(byte[] data, int width, int row)
	{
		int ink = 0;
		// Starts at the alpha byte (offset 3) of the first pixel of the row and steps one pixel of
		// 4 bytes to the end of the buffer, e.g. row 24 at width 64 starts at 24 * 64 * 4 + 3 =
		// 6147.
		for (int i = row * width * 4 + 3; i < data.length; i += 4)
			ink += data[i] != 0 ? 1 : 0;
		return ink;
	}

	@Test
	public void nextPowerOfTwo()
	{
		// Pairs of input and expected result: 0 stays 0, exact powers stay as they are, and
		// anything else rounds up, e.g. 65 to 128.
		int[][] cases = {{0, 0}, {1, 1}, {3, 4}, {64, 64}, {65, 128}};
		for (int[] sizes : cases)
			assertEquals(sizes[1], FootballKickActivity.ccNextPOT(sizes[0]));
	}

	@Test
	public void webWindowIsMadeOnceThenMovedAndClosed()
	{
		FootballKickActivity.createWebWindow("https://example.com/news", 10, 20, 300, 200);
		// The static call sets m_webView on the launched activity, which is a
		// FootballKickActivity.
		WebView web = ((FootballKickActivity) activity).m_webView;
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

		// A second createWebWindow is expected to reuse the same WebView, moving and resizing it
		// and loading the new URL. closeWebWindow leaves it INVISIBLE.
		FootballKickActivity.createWebWindow("https://example.com/help", 30, 40, 320, 240);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) web.getLayoutParams();
		assertSame(web, ((FootballKickActivity) activity).m_webView);
		assertEquals(Arrays.asList(30, 40, 320, 240), Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
		assertEquals("https://example.com/help", shadowOf(web).getLastLoadedUrl());
		FootballKickActivity.closeWebWindow();
		assertEquals(View.INVISIBLE, web.getVisibility());
	}

	@Test
	public void lifecycleReachesSoundsAdsAndBilling() throws Exception
	{
		// A pool is put into SoundUtils so that pause can be seen releasing it, which also sets
		// the field to null.
		SoundUtils.s_soundPool = new SoundPool.Builder().build();
		// Volume keys are expected to drive the music stream while the activity runs and to go
		// back to the default on stop. The second AppEvents log line reports deactivation on
		// pause, and destroy is expected to unbind the one service connection made at launch.
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		controller.pause();
		assertNull(SoundUtils.s_soundPool);
		assertEquals("deactivateApp com.zalverex.footballkick.google", ShadowLog.getLogsForTag("AppEvents").get(1).msg);
		controller.stop();
		assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
		controller.destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
