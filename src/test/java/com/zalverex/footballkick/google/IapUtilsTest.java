/*
 * Robolectric tests of IapUtils' static billing calls against a PlayStoreBillingService selling
 * two products, priced in micros where 1,000,000 is one unit, so 990000 is 0.99 USD. Each test
 * launches MainActivity through Launcher, which binds IapUtils to that store, or to none when
 * launch gets null. What IapUtils sends to the native game is read back as log lines under the
 * footballkick tag, one line for each callback.
 */
package com.zalverex.footballkick.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapUtilsTest {
	private PlayStoreBillingService store;
	private MainActivity activity;

	@Before
	public void openStore() throws Exception
	{
		store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
		store.addProduct("coins_100", "$0.99", 990000, "USD");
		store.addProduct("coins_500", "4,49 €", 4490000, "EUR");
	}

	private void launch(PlayStoreBillingService playStore)
	{
		activity = Launcher.start(playStore).get();
	}

	private static List<String> heard()
	{
		return MainActivityAdsTest.heard("footballkick");
	}

	/** The line onPurchaseFinished writes for a purchase the store sent, at the given known price. */
	private static String finished(Intent purchase, int priceMicros, String currency) throws Exception
	{
		// Builds the expected callback from the purchase itself: product id, order id and token
		// from its JSON, then the signature, the raw JSON, and the price and currency. A purchase
		// whose product requestProducts has not fetched is expected with 0 and an empty currency.
		String data = purchase.getStringExtra("INAPP_PURCHASE_DATA");
		JSONObject json = new JSONObject(data);
		return "onPurchaseFinished(" + json.getString("productId") + ", " + json.getString("orderId") + ", " + json.getString("purchaseToken")
				+ ", " + purchase.getStringExtra("INAPP_DATA_SIGNATURE") + ", " + data + ", " + priceMicros + ", " + currency + ")";
	}

	private void deliver(int resultCode, Intent data)
	{
		// Hands the store's result to the activity under IapUtils' request code, as the buy screen
		// does when it returns.
		shadowOf(activity).callOnActivityResult(IapUtils.INTENT_REQUEST_CODE, resultCode, data);
	}

	@Test
	public void canPayWhenTheStoreSupportsBilling()
	{
		launch(store);
		assertTrue(IapUtils.canMakePayments());
	}

	@Test
	public void productsComeWithTheirPrices()
	{
		launch(store);
		// The unknown id is dropped, so two products come back in the order asked, the second
		// being the euro one.
		Object[] products = IapUtils.requestProducts(new String[] {"coins_100", "unknown", "coins_500"});
		assertEquals(2, products.length);
		IapProduct euro = (IapProduct) products[1];
		assertEquals(Arrays.asList("coins_500", "4,49 €", 4490000, "EUR"),
				Arrays.asList(euro.productId, euro.localized_price, euro.price_amount_micros, euro.price_currency_code));
	}

	@Test
	public void boughtItemReachesTheGameWithItsKnownPrice() throws Exception
	{
		launch(store);
		IapUtils.requestProducts(new String[] {"coins_100"});
		// buyItem starts the store's intent sender under IapUtils' request code. Sending it only
		// records the buy activity as started, so the purchase result is delivered by hand below.
		assertTrue(IapUtils.buyItem("coins_100"));
		ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(IapUtils.INTENT_REQUEST_CODE, buy.requestCode);
		buy.send();
		assertEquals("coins_100", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("productId"));

		Intent purchase = store.purchase("coins_100", 0);
		deliver(Activity.RESULT_OK, purchase);
		assertEquals(Arrays.asList(finished(purchase, 990000, "USD")), heard());
	}

	@Test
	public void cancelledOrUnfinishedPurchasesFail() throws Exception
	{
		launch(store);
		assertFalse(IapUtils.buyItem("unknown"));
		// The unknown product gives no callback. The two failures, a cancelled result and a
		// purchase in state 2, are expected as codes 2 and -1, in that order.
		deliver(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		deliver(Activity.RESULT_OK, store.purchase("coins_500", 2));
		assertEquals(Arrays.asList("onPurchaseFailed(2, )", "onPurchaseFailed(-1, )"), heard());
		// The purchase that was not in state 0 was consumed.
		IapUtils.startObserveTransactions();
		assertEquals(2, heard().size());
	}

	@Test
	public void ownedPurchasesAreRestored() throws Exception
	{
		launch(store);
		Intent first = store.purchase("coins_100", 0), second = store.purchase("coins_500", 0);
		IapUtils.requestProducts(new String[] {"coins_100"});
		IapUtils.startObserveTransactions();
		// Both owned purchases are reported in the store's order. Only coins_100 had its details
		// fetched, so coins_500 carries price 0 and an empty currency.
		assertEquals(Arrays.asList(finished(first, 990000, "USD"), finished(second, 0, "")), heard());
	}

	@Test
	public void consumingTakesAnOwnedTokenOnce() throws Exception
	{
		launch(store);
		String token = new JSONObject(store.purchase("coins_100", 0).getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
		// Consuming removes the token from the store, so the second attempt gets item-not-owned
		// and returns false.
		assertTrue(IapUtils.finishTransaction(token));
		assertFalse(IapUtils.finishTransaction(token));
	}

	@Test
	public void everyCallFailsWhileTheStoreIsNotBound() throws Exception
	{
		// With no billing service registered, every call is expected to refuse: false, null and no
		// callbacks to the game.
		launch(null);
		assertFalse(IapUtils.canMakePayments());
		assertNull(IapUtils.requestProducts(new String[] {"coins_100"}));
		assertFalse(IapUtils.buyItem("coins_100"));
		assertFalse(IapUtils.finishTransaction("token"));
		IapUtils.startObserveTransactions();
		assertArrayEquals(new Object[0], heard().toArray());
	}
}
