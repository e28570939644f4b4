// Stand-in for the Google Play store's in-app billing, which the passport's product queries and purchases go through.
// It knows the products that a test or a run lists, and charges only where a test's own call has set the purchase paid;
// otherwise it answers that the player cancelled.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode, String purchaseJson);
    }

    private static final Map<String, String> s_Products = new LinkedHashMap<>();
    private static boolean s_Paid = false;
    private static int s_Orders = 0;

    public static synchronized void listProduct(String sku, String title, long priceAmountMicros, String currency) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("productId", sku);
            jo.put("type", "inapp");
            jo.put("title", title);
            jo.put("price_amount_micros", priceAmountMicros);
            jo.put("price_currency_code", currency);
            s_Products.put(sku, jo.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Only a test's own call sets a purchase paid. */
    public static synchronized void setPaid(boolean paid) {
        s_Paid = paid;
    }

    /** The details (JSON) of the listed products among skus. */
    public static synchronized List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (s_Products.containsKey(sku)) {
                details.add(s_Products.get(sku));
            }
        }
        return details;
    }

    /** Answers on the main thread, as the store's purchase screen does when it closes. */
    public static void purchase(String sku, String developerPayload, final PurchaseListener listener) {
        final int code;
        String data = null;
        synchronized (PlayStore.class) {
            if (!s_Products.containsKey(sku)) {
                code = RESULT_ITEM_UNAVAILABLE;
            } else if (!s_Paid) {
                code = RESULT_USER_CANCELED;
            } else {
                code = RESULT_OK;
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("orderId", "GPA.0000-" + (++s_Orders));
                    jo.put("productId", sku);
                    jo.put("developerPayload", developerPayload);
                    jo.put("purchaseTime", System.currentTimeMillis());
                    jo.put("purchaseToken", UUID.randomUUID().toString());
                    data = jo.toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        final String purchaseJson = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(code, purchaseJson);
            }
        });
    }
}
