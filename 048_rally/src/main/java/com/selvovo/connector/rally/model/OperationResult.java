/*
 * Operation status plus an optional security token and an untyped "Object" map.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableMap;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class OperationResult extends ResultStatus {
	@SerializedName("SecurityToken")
	@Nullable
	private String securityToken;
	
	@SerializedName("Object")
	@Nullable
	private  Map<String, Object> object;

	@Nullable
	public String getSecurityToken() {
		return securityToken;
	}
	
	/**
	 * Substitutes an empty immutable map when Object was absent; a present map is returned as is,
	 * not copied, so changes to it reach this instance.
	 */
	public Map<String, Object> getObject() {
		return object != null ? object : ImmutableMap.<String, Object> of();
	}
}
