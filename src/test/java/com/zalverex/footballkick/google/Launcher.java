package com.zalverex.footballkick.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start. Robolectric plays Android's part: the Play Store's billing stand-in is registered as
 * the service for IapUtils' intent, as the Play Store is on a phone, and MainActivity is created,
 * started and resumed as the launcher does. Run by: mvn -q test-compile exec:exec
 */
public class Launcher {
	/** Registers store as the Play Store's billing service, when given, and launches MainActivity. */
	public static ActivityController<MainActivity> start(PlayStoreBillingService store)
	{
		Application app = RuntimeEnvironment.getApplication();
		if (store != null)
		{
			Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
					new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()), store);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void launch() throws Exception
		{
			ShadowLog.stream = System.out;
			MainActivity activity = start(new PlayStoreBillingService(RuntimeEnvironment.getApplication())).get();
			System.out.println("MainActivity resumed: " + activity.isResumed());
			ViewGroup content = activity.findViewById(android.R.id.content);
			for (int i = 0; i < content.getChildCount(); i++)
				System.out.println("content view " + i + ": " + content.getChildAt(i).getClass().getName());
		}
	}

	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
