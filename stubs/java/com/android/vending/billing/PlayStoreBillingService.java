/*
 * Serves the billing calls in this process from two maps kept in insertion order: products for
 * sale and owned purchases by token. purchase signs each purchase's JSON with SHA1withRSA under an
 * RSA key pair made when the service is built.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service, which can't be had here. It sells nothing until
 * a caller adds a product with addProduct, and nobody owns anything until a caller makes a
 * purchase with purchase, which returns what the store's buy screen sends back. Purchases are
 * signed with a key pair of this store's own.
 */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_UNAVAILABLE = 4;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context mContext;
	private final KeyPair mKeys;
	private final Map<String, JSONObject> mProducts = new LinkedHashMap<String, JSONObject>();
	/** Owned purchases by token: product id, purchase data and its signature. */
	private final Map<String, String[]> mPurchases = new LinkedHashMap<String, String[]>();
	private int mOrders;

	public PlayStoreBillingService(Context context) throws GeneralSecurityException
	{
		mContext = context;
		mKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	public synchronized void addProduct(String productId, String price, int priceAmountMicros, String currencyCode) throws JSONException
	{
		mProducts.put(productId, new JSONObject().put("productId", productId).put("type", "inapp").put("price", price)
				.put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode));
	}

	/**
	 * Buys a product for the app; purchaseState 0 is purchased, 1 canceled, 2 refunded. Returns the
	 * result Intent of the buy screen, which owns the purchase from then on; an unknown product
	 * gives RESPONSE_CODE 4 and no purchase.
	 */
	public synchronized Intent purchase(String productId, int purchaseState) throws GeneralSecurityException, JSONException
	{
		if (!mProducts.containsKey(productId))
			return new Intent().putExtra("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "GPA.0000-" + ++mOrders).put("packageName", mContext.getPackageName())
				.put("productId", productId).put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", purchaseState).put("developerPayload", "").put("purchaseToken", token).toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(mKeys.getPrivate());
		signer.update(data.getBytes());
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		mPurchases.put(token, new String[] {productId, data, signature});
		return new Intent().putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		Bundle result = new Bundle();
		ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids == null)
		{
			result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
			return result;
		}
		ArrayList<String> details = new ArrayList<String>();
		for (String id : ids)
			if (mProducts.containsKey(id))
				details.add(mProducts.get(id).toString());
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle result = new Bundle();
		if (!mProducts.containsKey(sku))
		{
			result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return result;
		}
		Intent buy = new Intent(ACTION_PURCHASE).setPackage("com.android.vending").putExtra("productId", sku)
				.putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> productIds = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// Returns every owned purchase, whatever the type, in one reply with no continuation
		// token. The Play Store's getPurchases returns only purchases of the type asked for and
		// may split them into pages with INAPP_CONTINUATION_TOKEN.
		for (String[] purchase : mPurchases.values())
		{
			productIds.add(purchase[0]);
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return mPurchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}
}
