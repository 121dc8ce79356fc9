package com.bravofen.inappbilling.util;

/**
 * Stand-in for the store's record of one purchase (stubs/: the store's billing service is not
 * here).
 */
public class Purchase {
	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
