package com.selvovo.internal.hp.qc.core.model.json;

/**
 * A workspace (product group) of the Agile Manager user, as read from JSON with Gson.
 */
public class ProductGroup {

	private long productGroupId;

	public long getProductGroupId() {
		return productGroupId;
	}
}
