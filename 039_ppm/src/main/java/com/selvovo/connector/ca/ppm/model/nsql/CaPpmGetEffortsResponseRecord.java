/*
 * One effort row of an NSQL result, mapped from XOG Query elements. getInternalId returns the
 * artifactinternalid column, the same element that CaPpmEffortsFilter sends as its filter.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetEffortsResponseRecord implements CaPpmObject {
	@XmlElement(name = "resourceid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long resourceId;

	@XmlElement(name = "artifactinternalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	Long artifactInternalId;

	@XmlElement(name = "prstart", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	String timePeriodStart;

	@XmlElement(name = "useruniquename", namespace = "http://www.niku.com/xog/Query")
	private @Nullable
	String userUniqueName;

	@Override
	public @Nullable
	Long getInternalId() {
		return artifactInternalId;
	}

	public @Nullable
	Long getResourceId() {
		return resourceId;
	}

	/**
	 * The Checked getters throw NullPointerException when prstart or useruniquename is missing.
	 * prstart is kept as the raw string rather than parsed into a date.
	 */
	public String getTimePeriodStartChecked() {
		return Preconditions.checkNotNull(timePeriodStart);
	}

	public String getUserUniqueNameChecked() {
		return Preconditions.checkNotNull(userUniqueName);
	}
}
