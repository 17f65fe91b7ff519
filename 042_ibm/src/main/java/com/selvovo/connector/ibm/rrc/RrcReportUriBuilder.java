/*
 * Builds a relative report URL from the publish path, an optional artifact-type segment and the
 * project's resource id as the projectURI query value.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A url builder for DNG Scripted Reports REST API.
 */
public class RrcReportUriBuilder {
	private static final String PATH_PUBLISH = "/publish";

	private final String projectUri;
	private @Nullable String artifactType;

	RrcReportUriBuilder(String projectUri) {
		Preconditions.checkNotNull(projectUri, "Non-null projectUri value required.");
		this.projectUri = Preconditions.checkNotNull(projectUri);
	}

	public String toUrl() {
		// Before linkTypes() is called this gives /publish?projectURI=..., and after it
		// /publish/linktypes?projectURI=...
		return (PATH_PUBLISH + (artifactType == null ? "" : "/" + artifactType)) + "?projectURI="
				+ OslcUrl.encode(OslcUtil.getResourceIdFromUri(projectUri));
	}

	public RrcReportUriBuilder linkTypes() {
		// Only one artifact type may be chosen, so a second selection fails this state check.
		Preconditions.checkState(artifactType == null, "Artifact type " + artifactType + " already selected.");
		artifactType = "linktypes";
		return this;
	}

}
