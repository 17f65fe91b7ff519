/*
 * Adds the Name, DisplayName, ElementName and TypePath fields of query results to Reference. Each
 * result becomes a ValueWithLabel whose label is the first non-empty of several names. Subclasses
 * extend toString by starting from getToStringHelper.
 */
package com.selvovo.connector.rally.model;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Common fields in query results.
 */
public class Result extends Reference {

	/**
	 * Name of the object, if it has one.
	 */
	@SerializedName("Name")
	@Nullable
	private String name;

	/**
	 * Display name of the object, if it has one.
	 */
	@SerializedName("DisplayName")
	@Nullable
	private String displayName;

	@SerializedName("ElementName")
	@Nullable
	private String elementName;

	@SerializedName("TypePath")
	@Nullable
	private String typePath;

	public Result() {
		// GSON
	}

	public Result(String uri, String refObjectName) {
		super(uri, refObjectName);
	}

	@VisibleForTesting
	Result(final String ref, final String displayName, final String name, final String refObjectName) {
		super(ref, refObjectName);
		this.displayName = displayName;
		this.name = name;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getDisplayName() {
		return displayName;
	}

	@Nullable
	public String getElementName() {
		return elementName;
	}

	@Nullable
	public String getTypePath() {
		return typePath;
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// Does not fail on a missing name as Reference does, because getLabel falls back to the id
		// text.
		return ValueWithLabel.create(getId(), getLabel());
	}

	String getLabel() {
		// Preference order is DisplayName, then Name, then _refObjectName, then the id; with
		// DisplayName "" and Name "Ops" the label is "Ops".
		return firstNonEmpty(getDisplayName(), getName(), getReferenceObjectName(), getId());
	}

	String getId() {
		return String.valueOf(getObjectId());
	}

	private String firstNonEmpty(String... options) {
		// Empty strings become null and are filtered out before findFirst, which would throw
		// NullPointerException on a null element; when every option is empty or null the result is
		// null.
		return Arrays.stream(options)
				.map(Strings::emptyToNull)
				.filter(Objects::nonNull)
				.findFirst()
				.orElse(null);
	}

	@Override
	public String toString() {
		return getToStringHelper().add("name", name).add("displayName", displayName).add("elementName", elementName)
				.add("uri", getReferenceUri()).add("referenceObjectName", getReferenceObjectName()).toString();
	}

	/**
	 * Subclasses call this to start their own helper; a fresh helper carries none of the fields
	 * that Result.toString adds.
	 */
	protected MoreObjects.ToStringHelper getToStringHelper() {
		return MoreObjects.toStringHelper(this);
	}
}
