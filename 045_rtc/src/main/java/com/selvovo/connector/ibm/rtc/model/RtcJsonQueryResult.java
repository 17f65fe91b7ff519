/*
 * Gson bean for one entry of an RTC JSON query result, mapping the dcterms title, identifier,
 * modified and type keys onto the RtcQueryResult getters.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RtcJsonQueryResult implements RtcQueryResult {

	@SerializedName("dcterms:title")
	@Nullable
	private String title;

	@SerializedName("dcterms:identifier")
	@Nullable
	private String identifier;

	@SerializedName("dcterms:modified")
	@Nullable
	private String modifiedDate;

	@SerializedName("dcterms:type")
	@Nullable
	private String type;

	/**
	 * Each checked getter throws NullPointerException when its dcterms key was missing from the
	 * JSON.
	 */
	@Override
	public String getTitleChecked() {
		return Preconditions.checkNotNull(title);
	}

	@Override
	public String getIdChecked() {
		return Preconditions.checkNotNull(identifier);
	}

	@Override
	public String getModifiedDateChecked() {
		return Preconditions.checkNotNull(modifiedDate);
	}

	@Override
	public String getTypeChecked() {
		return Preconditions.checkNotNull(type);
	}

}
