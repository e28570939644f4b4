/*
 * Parses one JSON product description once and keeps three immutable fields.
 */
package com.soldevel.passport.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the Google Play store describes it.
 */
public class SkuDetails {
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    /**
     * Throws JSONException when the text is not a JSON object or lacks any of the three keys;
     * CometPassport logs and skips such entries.
     */
    public SkuDetails(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        mSku = jo.getString("productId");
        // Price in millionths of the currency unit, so 1990000 means 1.99.
        mPriceAmountMicros = jo.getLong("price_amount_micros");
        mPriceCurrencyCode = jo.getString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
