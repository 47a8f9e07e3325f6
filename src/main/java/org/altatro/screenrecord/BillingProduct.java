/*
 * Value holder for one store product, filled once through the package-private constructor. Sku,
 * price text and amount are read through getters, while title and description are read directly
 * inside the package.
 */
package org.altatro.screenrecord;

/**
 * A donation product as the billing service describes it. The price amount is in currency units.
 */
public final class BillingProduct {
	private final String sku;
	private final String price;
	private final float priceAmount;
	final String title;
	final String description;

	BillingProduct(String sku, String price, float priceAmount, String title, String description) {
		this.sku = sku;
		this.price = price;
		this.priceAmount = priceAmount;
		this.title = title;
		this.description = description;
	}

	public final String getSku() {
		return sku;
	}

	public final String getPrice() {
		return price;
	}

	public final float getPriceAmount() {
		return priceAmount;
	}
}
