/*
 * Updates a requirement's relations by calling the inherited updateRelations once for each of
 * three schema operations, each time with two id column names and an entity name.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;

class HpAlmUpdateRequirementRelationsHandler extends HpAlmAbstractUpdateRelationsHandler {

	HpAlmUpdateRequirementRelationsHandler(RestClient client, ArtifactDelta delta) {
		super(client, delta);
	}

	void updateRelations() {
		// The trace-from and trace-to calls both name req-trace and swap the from-req-id and
		// to-req-id columns between them.
		updateRelations(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_FROM, "to-req-id", "from-req-id", "req-trace");
		updateRelations(HpAlmArtifactSchemaOperation.REQUIREMENT_TRACE_TO, "from-req-id", "to-req-id", "req-trace");
		updateRelations(HpAlmArtifactSchemaOperation.REQUIREMENT_TEST_COVERAGE, "requirement-id", "test-id",
				"requirement-coverage");
	}
}
