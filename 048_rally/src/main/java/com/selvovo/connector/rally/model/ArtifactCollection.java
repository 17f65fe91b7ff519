package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableMap;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The body posted to a collection's add or remove endpoint: the references of the items, serialized as
 * {"CollectionItems":[{"_ref":"..."}]}.
 */
public class ArtifactCollection {
	@SerializedName("CollectionItems")
	private final List<Map<String, Object>> collectionItems = new ArrayList<>();

	public void add(String ref) {
		collectionItems.add(ImmutableMap.<String, Object> of("_ref", ref));
	}
}
