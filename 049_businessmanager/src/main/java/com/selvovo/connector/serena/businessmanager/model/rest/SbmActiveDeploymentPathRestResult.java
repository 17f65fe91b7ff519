/*
 * Gson-mapped result block of a deployment path REST reply, carrying the type, msg and msgLoc
 * strings.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class SbmActiveDeploymentPathRestResult {

	@SerializedName("type")
	@Nullable
	private String type;

	@SerializedName("msg")
	@Nullable
	private String msg;

	@SerializedName("msgLoc")
	@Nullable
	private String msgLoc;

	/**
	 * Throws NullPointerException when the reply had no "type" key. The other two getters return
	 * null instead.
	 */
	public String getResultType() {
		return Preconditions.checkNotNull(type);
	}

	@Nullable
	public String getResultMessage() {
		return msg;
	}

	@Nullable
	public String getResultMsgLoc() {
		return msgLoc;
	}

}
