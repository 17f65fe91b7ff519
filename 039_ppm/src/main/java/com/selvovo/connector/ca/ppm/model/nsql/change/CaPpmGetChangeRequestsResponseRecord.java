/*
 * Maps a change request record's named fields onto project and origin details; assignment pool
 * mode is unsupported.
 */
package com.selvovo.connector.ca.ppm.model.nsql.change;

import com.google.common.primitives.Longs;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A response record from the {@link CaPpmGetChangeRequestsRequest}.
 */
public class CaPpmGetChangeRequestsResponseRecord extends CaPpmGenericObjectRecord implements CaPpmProjectInfo, CaPpmOriginatedFromInfo {

	@Override
	public Long getProjectInternalId() {
		// Long.valueOf throws NumberFormatException on text that is not a decimal long.
		return Long.valueOf(getFieldValueChecked("project_internalid"));
	}

	@Override
	public String getProjectExternalId() {
		return getFieldValueChecked("project_externalid");
	}

	@Override
	public String getProjectName() {
		return getFieldValueChecked("project_name");
	}

	@Override
	public AssignmentPoolMode getProjectAssignmentPoolMode() {
		// Always throws, so code holding this record as CaPpmProjectInfo must not ask for the pool
		// mode.
		throw new UnsupportedOperationException("Change requests do not need assignment pool mode.");
	}

	@Override
	@Nullable
	public String getOriginatingFromType() {
		return getFieldValue("originatingType");
	}

	@Override
	@Nullable
	public Long getOriginatingFromInternalId() {
		String originatingId = getFieldValue(CaPpmArtifactFields.ORIGINATING_FROM.getIdentity());
		// Longs.tryParse rejects null with an exception, so a missing field returns null first.
		if (originatingId == null) {
			return null;
		}
		// Bad text yields null instead of throwing: "42" gives 42, "4x" gives null.
		return Longs.tryParse(originatingId);
	}
}
