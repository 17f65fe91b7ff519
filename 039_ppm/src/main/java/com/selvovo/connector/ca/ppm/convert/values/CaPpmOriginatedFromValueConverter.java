package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The {@link CaPpmOriginatedFromValueConverter} converts {@link CaPpmOriginatedFromInfo} to artifact link
 * artifact attributes
 */
public class CaPpmOriginatedFromValueConverter {

	/**
	 * These builders are held for the converter's lifetime and reused on every call rather than
	 * created per conversion.
	 */
	private final ArtifactLinkBuilder linkBuilder;
	private final ArtifactHandleBuilder handleBuilder;

	public CaPpmOriginatedFromValueConverter(ArtifactLinkBuilder linkBuilder, ArtifactHandleBuilder handleBuilder) {
		this.linkBuilder = linkBuilder;
		this.handleBuilder = handleBuilder;
	}

	/**
	 * Convert the originating from info onto the given artifact working copy
	 * 
	 * @param workingCopy
	 *            the artifact working copy to set the originated from information onto
	 * @param originatedFromInfo
	 *            the originated from info
	 */
	public void convertOnto(ArtifactWorkingCopy workingCopy, CaPpmOriginatedFromInfo originatedFromInfo) {
		// An unrecognised or null type resolves to null.
		ValueWithLabel type = resolveType(originatedFromInfo.getOriginatingFromType());
		Long originatingId = originatedFromInfo.getOriginatingFromInternalId();

		// Unless there is both a known type and an id, nothing is set, and any existing
		// ORIGINATING_FROM value is left as it is.
		if (type != null && originatingId != null) {
			// then set an originating from ArtifactLink artifact attribute
			handleBuilder.setAttribute(ArtifactFields.TYPE, type);
			handleBuilder.setAttribute(CaPpmArtifactFields.ID, originatingId);
			linkBuilder.target(handleBuilder.create());
			workingCopy.setAttribute(CaPpmArtifactFields.ORIGINATING_FROM, linkBuilder.create());
		}
	}

	/**
	 * Matches the type id case-insensitively against risk, issue and change request. Any other
	 * text, including null, gives null.
	 */
	@Nullable
	private static ValueWithLabel resolveType(@Nullable String originatingType) {
		if (CaPpmRisk.RISK_TYPE.getId().equalsIgnoreCase(originatingType)) {
			return CaPpmRisk.RISK_TYPE;
		} else if (CaPpmIssue.ISSUE_TYPE.getId().equalsIgnoreCase(originatingType)) {
			return CaPpmIssue.ISSUE_TYPE;
		} else if (CaPpmChangeRequest.CHANGE_REQUEST_TYPE.getId().equalsIgnoreCase(originatingType)) {
			return CaPpmChangeRequest.CHANGE_REQUEST_TYPE;
		} else {
			return null;
		}
	}
}
