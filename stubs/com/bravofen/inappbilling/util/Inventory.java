package com.bravofen.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's inventory of owned items (stubs/: the store's billing service is not
 * here).
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	/** Returns the purchase of the given SKU, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
