/*
 * Updates a test's relations by passing the test-to-requirement coverage operation, its test-id
 * and requirement-id columns and requirement-coverage to the inherited updateRelations.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;

class HpAlmUpdateTestRelationsHandler extends HpAlmAbstractUpdateRelationsHandler {

	HpAlmUpdateTestRelationsHandler(RestClient client, ArtifactDelta delta) {
		super(client, delta);
	}

	void updateRelations() {
		updateRelations(HpAlmArtifactSchemaOperation.TEST_REQUIRMENT_COVERAGE, "test-id", "requirement-id",
				"requirement-coverage");
	}
}
