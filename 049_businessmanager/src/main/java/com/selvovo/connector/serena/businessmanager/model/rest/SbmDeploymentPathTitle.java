/*
 * Gson-mapped title object whose "value" is the path name. getTitle throws NullPointerException
 * when value is absent.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class SbmDeploymentPathTitle {

	@SerializedName("value")
	@Nullable
	private String value;

	public String getTitle() {
		return Preconditions.checkNotNull(value);
	}

}
