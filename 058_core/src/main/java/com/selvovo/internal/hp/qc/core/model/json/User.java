package com.selvovo.internal.hp.qc.core.model.json;

import java.util.List;

/**
 * The Agile Manager user with its workspaces (product groups), as read from JSON with Gson.
 */
public class User {

	private List<ProductGroup> productGroups;

	public List<ProductGroup> getProductGroups() {
		return productGroups;
	}
}
