/*
 * Reads project and originating-object details out of a risk query record's generic fields to
 * serve the project and originated-from interfaces.
 */
package com.selvovo.connector.ca.ppm.model.nsql.risk;

import com.google.common.primitives.Longs;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetRisksResponseRecord extends CaPpmGenericObjectRecord implements CaPpmProjectInfo,
		CaPpmOriginatedFromInfo {

	@Override
	public Long getProjectInternalId() {
		// Long.valueOf throws NumberFormatException if the field text is not a number.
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
		// Always throws, so callers must not ask a risk record for its assignment pool mode.
		throw new UnsupportedOperationException("Risks do not need assignment pool mode.");
	}

	@Override
	public @Nullable String getOriginatingFromType() {
		return getFieldValue("originatingType");
	}

	@Override
	public @Nullable Long getOriginatingFromInternalId() {
		String originatingId = getFieldValue(CaPpmArtifactFields.ORIGINATING_FROM.getIdentity());
		if (originatingId == null) {
			return null;
		} else {
			// Unlike the project id, a non-numeric value gives null here instead of an exception,
			// because tryParse returns null.
			return Longs.tryParse(originatingId);
		}
	}

}
