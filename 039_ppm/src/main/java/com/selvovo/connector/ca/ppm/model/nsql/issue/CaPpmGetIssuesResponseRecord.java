/*
 * Exposes issue rows from a generic object record as project and originating-object info, reading
 * each value by its field key. Asking for the assignment pool mode always throws.
 */
package com.selvovo.connector.ca.ppm.model.nsql.issue;

import com.google.common.primitives.Longs;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmOriginatedFromInfo;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmGetIssuesResponseRecord extends CaPpmGenericObjectRecord
		implements CaPpmProjectInfo, CaPpmOriginatedFromInfo {

	@Override
	public Long getProjectInternalId() {
		// Long.valueOf throws NumberFormatException when the stored text is not a decimal number,
		// for example "12a".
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
		throw new UnsupportedOperationException("Issues do not need assignment pool mode.");
	}

	@Nullable
	@Override
	public String getOriginatingFromType() {
		return getFieldValue("originatingType");
	}

	@Nullable
	@Override
	public Long getOriginatingFromInternalId() {
		// Unlike the project id, an absent or unparsable originating id yields null:
		// Longs.tryParse("x") returns null rather than throwing.
		String originatingId = getFieldValue(CaPpmArtifactFields.ORIGINATING_FROM.getIdentity());
		if (originatingId == null) {
			return null;
		}
		return Longs.tryParse(originatingId);
	}


}
