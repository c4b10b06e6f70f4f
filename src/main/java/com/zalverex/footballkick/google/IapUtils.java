/*
 * Connects a native game to the Play Store in-app billing service (API version 3) through a static
 * service handle. bind stores the activity and starts an asynchronous bind, and only after
 * onServiceConnected sets mService can the billing calls reach the store; before that each one
 * hits a null service, then catches and logs the exception. requestProducts caches product details
 * by id, so later purchases can be reported with price and currency. Purchases arrive from the
 * purchase screen via onActivityResult or from the owned-items list in startObserveTransactions.
 * Both paths go through the private onPurchaseFinished, which calls the native callbacks.
 */
package com.zalverex.footballkick.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class IapUtils {
  /**
   * Passed to startIntentSenderForResult and matched in onActivityResult, so the host activity
   * must forward its results here.
   */
  public static final int INTENT_REQUEST_CODE = 162903473;

  /**
   * Compared against the RESPONSE_CODE values the billing service returns.
   */
  private static final int RESULT_OK = 0;
  private static final int RESULT_USER_CANCELED = 1;
  private static final int RESULT_BILLING_UNAVAILABLE = 3;
  private static final int RESULT_ITEM_UNAVAILABLE = 4;
  private static final int RESULT_DEVELOPER_ERROR = 5;
  private static final int RESULT_ERROR = 6;
  private static final int RESULT_ITEM_ALREADY_OWNED = 7;
  private static final int RESULT_ITEM_NOT_OWNED = 8;

  /**
   * Error codes handed to the native onPurchaseFailed callback.
   */
  private static final int ERROR_EXCEPTION = -1;
  private static final int ERROR_CANCELED = 2;

  private static String TAG = "IapUtils";

  /**
   * Set when the connection completes and cleared on disconnect.
   */
  private static IInAppBillingService mService;

  /**
   * Set by bind, and used for the package name, for binding and for launching the purchase screen.
   */
  private static MainActivity activityInstance = null;

  private static ServiceConnection mServiceConn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      mService = IInAppBillingService.Stub.asInterface(service);
    }
  };

  /**
   * Rebuilt on each successful requestProducts and read by onPurchaseFinished for price data; null
   * until then.
   */
  private static Map<String, IapProduct> mIapProducts;

  public static void bind(MainActivity activity) {
    activityInstance = activity;
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    activityInstance.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
  }

  /**
   * Unbinds only while connected; after a disconnect mService is null and nothing is unbound.
   */
  public static void unbind() {

    if (mService != null) {
      activityInstance.unbindService(mServiceConn);
    }
  }

  public static boolean canMakePayments() {

    boolean canMake = false;
    try {
      // Any nonzero response or any exception gives false.
      int responseCode = mService.isBillingSupported(3, activityInstance.getPackageName(), "inapp");
      if (responseCode == RESULT_OK) {
        canMake = true;
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
    }

    return canMake;
  }

  public static void startObserveTransactions() {

    try {


      Log.i(TAG, "startObserveTransactions");
      // A null continuation token fetches the first page of owned items, and no later page is
      // requested.
      Bundle ownedItems = mService.getPurchases(3, activityInstance.getPackageName(), "inapp", null);
      int response = ownedItems.getInt("RESPONSE_CODE");
      if (response == RESULT_OK) {
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        Log.i(TAG, "purchaseList.size: " + purchaseDataList.size());
        Log.i(TAG, "signatureList.size: " + signatureList.size());
        // Pairs purchase and signature by index and stops at the shorter list, so each owned item
        // is reported to native code again on every call.
        for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); ++i) {
          String purchaseData = purchaseDataList.get(i);
          String signature = signatureList.get(i);
          onPurchaseFinished(purchaseData, signature);
        }
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
    }

    
  }

  /**
   * Returns products in the order of DETAILS_LIST. It returns null on a non-OK response or on any
   * exception, such as null ids or a malformed entry.
   */
  public static Object[] requestProducts(String[] ids) {
    IapProduct[] products = null;

    try {

      ArrayList<String> skuList = new ArrayList<String> ();
      for (int i = 0; i < ids.length; i++) {
        skuList.add(ids[i]);
      }
      Bundle querySkus = new Bundle();
      querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
      Bundle skuDetails = mService.getSkuDetails(3, activityInstance.getPackageName(),
             "inapp", querySkus);
      int responseCode = skuDetails.getInt("RESPONSE_CODE");
      Log.i(TAG, "requestProducts responseCode = " + responseCode);

      if (responseCode == RESULT_OK) {
        ArrayList<String> responseList
                = skuDetails.getStringArrayList("DETAILS_LIST");

        products = new IapProduct[responseList.size()];

        // A failed response leaves the previous cache. An exception partway through leaves the
        // entries parsed so far, while the method returns null.
        mIapProducts = new HashMap<String, IapProduct>();
        int index = 0;
        for (String thisResponse : responseList) {
          JSONObject object = new JSONObject(thisResponse);
          IapProduct product = new IapProduct();
          product.productId = object.getString("productId");
          product.localized_price = object.getString("price");
          // Price in millionths of the currency unit, so a price of 0.99 arrives as 990000.
          product.price_amount_micros = object.getInt("price_amount_micros");
          product.price_currency_code = object.getString("price_currency_code");

          products[index++] = product;
          mIapProducts.put(product.productId, product);
        }
      }

    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
      products = null;
    }
    return products;
  }

  /**
   * True only means the purchase screen was launched; the outcome comes later through
   * onActivityResult. The developer payload is empty.
   */
  public static boolean buyItem (String productId) {

    boolean ret = false;
    Bundle buyIntentBundle = null;
    try {
      buyIntentBundle = mService.getBuyIntent(3, activityInstance.getPackageName(),
         productId, "inapp", "");
      int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
      Log.i(TAG, "getBuyIntent responseCode = " + responseCode);
      if (responseCode == RESULT_OK) {

        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

        activityInstance.startIntentSenderForResult(pendingIntent.getIntentSender(),
           INTENT_REQUEST_CODE, null,
           0, 0, 0);
        ret = true;
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
    }

    return ret;
  }



  public static void onActivityResult(final int requestCode, int resultCode,
                                        final Intent data) {
    try {
      if (requestCode == INTENT_REQUEST_CODE) {
        // A missing extra defaults to 0, which equals RESULT_OK. A null data intent throws, and
        // the catch reports ERROR_EXCEPTION with the exception message.
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        Log.i(TAG, "onActivityResult responseCode = " + responseCode);

        if (resultCode == Activity.RESULT_OK && responseCode == RESULT_OK) {

          String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
          String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
          onPurchaseFinished(purchaseData, signature);
          
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // The user left the purchase screen without buying.
          onPurchaseFailed(ERROR_CANCELED, "");
        } else {
          onPurchaseFailed(ERROR_EXCEPTION, "");
        }
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
      onPurchaseFailed(ERROR_EXCEPTION, ex.getMessage());
    }
  }

  // Parses the purchase JSON; completed purchases go to native code, others are consumed and reported as failed.
  private static void onPurchaseFinished(String purchaseData, String signature) throws Exception {

    Log.d(TAG, "onPurchaseFinished");
    JSONObject jo = new JSONObject(purchaseData);
    int purchaseState = jo.getInt("purchaseState");
    String purchaseToken = jo.getString("purchaseToken");
    Log.d(TAG, "onPurchaseFinished purchaseState = " + purchaseState);
    // A purchaseState of 0 means purchased.
    if (purchaseState == 0) {
      String productId = jo.getString("productId");
      String orderId = jo.getString("orderId");
      Log.d(TAG, "productId " + productId);
      Log.d(TAG, "orderId " + orderId);
      // When the product was never fetched, for example if startObserveTransactions runs before
      // requestProducts, native code gets 0 and an empty currency.
      int priceAmountMicros = 0;
      String priceCurrencyCode = "";
      if (mIapProducts != null && mIapProducts.containsKey(productId)) {
        IapProduct product = mIapProducts.get(productId);
        priceAmountMicros = product.price_amount_micros;
        priceCurrencyCode = product.price_currency_code;
      }

      Log.d(TAG, "orderId " + orderId);
      Log.d(TAG, "orderId " + orderId);
      onPurchaseFinished(productId, orderId, purchaseToken, signature, purchaseData, priceAmountMicros, priceCurrencyCode);
    } else {
      finishTransaction(purchaseToken);
      onPurchaseFailed(ERROR_EXCEPTION, "");
    }
  }

  /**
   * Consumes the purchase so the item can be bought again, and returns true only on an OK
   * response. Failures are logged, not thrown.
   */
  public static boolean finishTransaction(String purchaseToken) {
    boolean ret = false;
    try {
      Log.i(TAG, "finishTransaction");
      int response = mService.consumePurchase(3, activityInstance.getPackageName(), purchaseToken);
      if (response == RESULT_OK) {
        ret = true;
      }
    } catch (Exception ex) {
      Log.e(TAG, "Exception", ex);
    }

    return ret;
  }

  /**
   * The purchase token arrives as transactionReceipt. Nothing here consumes a completed purchase;
   * that waits for a finishTransaction call with this token.
   */
  public static native void onPurchaseFinished(String productId, String orderId, String transactionReceipt, String dataSignature, String purchaseData, int priceMicros, String priceCurrencyCode);

  /**
   * The error is ERROR_CANCELED or ERROR_EXCEPTION, and the message is empty or an exception
   * message.
   */
  public static native void onPurchaseFailed(int error, String message);
}
