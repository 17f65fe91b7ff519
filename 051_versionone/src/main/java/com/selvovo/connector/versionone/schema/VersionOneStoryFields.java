/*
 * Extends the workitem revision attributes with six relation pairs for stories. It also adds
 * worklogs and the rollup state as story-specific derived fields.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.List;

public class VersionOneStoryFields extends VersionOneTypeDerivedFields {

	@Override
	List<String> getRevisionAttributes() {
		// The 2 workitem entries plus 12 relation entries give 14. Together with the 7 common
		// ones, the revision field lists 21 attributes.
		return ImmutableList.<String> builder().addAll(WORKITEM_REVISION_ATTRIBUTES)
				.add("Issues.Key")
				.add("Issues.ChangeDateUTC")
				.add("BlockingIssues.Key")
				.add("BlockingIssues.ChangeDateUTC")
				.add("Requests.Key")
				.add("Requests.ChangeDateUTC")
				.add("AffectedByDefects.Key")
				.add("AffectedByDefects.ChangeDateUTC")
				.add("Dependants.Key")
				.add("Dependants.ChangeDateUTC")
				.add("Dependencies.Key")
				.add("Dependencies.ChangeDateUTC").build();
	}

	@Override
	List<Field<?>> getDerivedFieldsForType() {
		// With the 4 common fields and the revision field, a story ends up with 7 derived fields.
		return ImmutableList.<Field<?>> of(VersionOneFields.WORKLOGS, VersionOneFields.ROLLUP_STATE);
	}

}
