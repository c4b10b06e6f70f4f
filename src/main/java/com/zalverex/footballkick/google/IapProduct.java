/*
 * Holds one queried store product's id, display price, micro-price and currency.
 */
package com.zalverex.footballkick.google;

class IapProduct {
	public String productId;
	public String localized_price;
	public int price_amount_micros;
	public String price_currency_code;
}
