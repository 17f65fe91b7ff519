/*
 * Gson-mapped top-level reply for active deployment paths, holding the item list, the table and
 * the result block. A missing item list reads as an empty list. A missing table or result makes
 * the strict getters throw NullPointerException.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class SbmActiveDeploymentPathsHolder {

	@SerializedName("items")
	@Nullable
	private List<SbmActiveDeploymentPaths> items;

	@SerializedName("table")
	@Nullable
	private SbmActiveDeploymentPathsTable table;

	@SerializedName("result")
	@Nullable
	private SbmActiveDeploymentPathRestResult result;

	public List<SbmActiveDeploymentPaths> getItems() {
		// The empty fallback is immutable. A present list is returned as is, without a copy.
		return items != null ? items : ImmutableList.<SbmActiveDeploymentPaths> of();
	}

	@Nullable
	public SbmActiveDeploymentPathsTable getTable() {
		return table;
	}

	/**
	 * Unlike getTable, this throws NullPointerException when "table" is absent rather than
	 * returning null.
	 */
	public int getTableId() {
		return Preconditions.checkNotNull(table).getId();
	}

	public SbmActiveDeploymentPathRestResult getResult() {
		return Preconditions.checkNotNull(result);
	}

}
