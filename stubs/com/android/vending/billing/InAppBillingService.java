/*
 * Stand-in for the Play store's billing service, which can't be had here. It sells the products it
 * is given and answers unpaid: a buy flow ends as a cancel unless a test's own call to setPaid(true)
 * has set it paid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context context;
	private final Map<String, String> details = new LinkedHashMap<String, String>();
	private final Set<String> owned = new HashSet<String>();
	public final List<String> consumed = new ArrayList<String>();
	private boolean paid;
	private int purchases;
	private String lastSku;
	private String lastPayload;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public InAppBillingService addProduct(String sku, String price, long priceMicros, String title, String description)
			throws JSONException {
		details.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("price_amount_micros", priceMicros).put("title", title).put("description", description).toString());
		return this;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (details.containsKey(sku))
				list.add(details.get(sku));
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("DETAILS_LIST", list);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		if (!details.containsKey(sku)) {
			result.putInt("RESPONSE_CODE", 4);
			return result;
		}
		lastSku = sku;
		lastPayload = developerPayload;
		// In this stub the buy intent leads to no purchase screen and returns no result, unlike
		// the store's. Tests pass resultCode and resultData to the app directly.
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		result.putInt("RESPONSE_CODE", 0);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return result;
	}

	/** The result code that the buy flow of the last getBuyIntent gives back. */
	public int resultCode() {
		return paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	/** The data that the buy flow gives back: a purchase when paid, else a cancel by the user. */
	public Intent resultData() throws JSONException {
		Intent data = new Intent();
		if (!paid)
			return data.putExtra("RESPONSE_CODE", 1);
		String token = "token" + (++purchases);
		owned.add(token);
		String purchase = new JSONObject().put("orderId", "order" + purchases).put("packageName", context.getPackageName())
				.put("productId", lastSku).put("developerPayload", lastPayload).put("purchaseToken", token).toString();
		// This stub adds no INAPP_DATA_SIGNATURE, unlike the store, which signs the purchase data.
		return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase);
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		if (!owned.remove(purchaseToken))
			return 8;
		consumed.add(purchaseToken);
		return 0;
	}
}
