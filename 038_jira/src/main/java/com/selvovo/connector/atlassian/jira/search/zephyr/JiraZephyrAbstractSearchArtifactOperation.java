package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.atlassian.jira.schema.ZephyrPartialSchemaBuilder;

/**
 * Provides common implementation for Zephyr Search operations.
 */
abstract class JiraZephyrAbstractSearchArtifactOperation extends SearchArtifactOperation {

	/**
	 * Create the {@code PartialArtifactBuilder} for the revision, summary and formatted id fields.
	 */
	PartialArtifactBuilder newPartialArtifactBuilder() {
		// Search results carry only the revision, summary and formatted id fields. The query
		// language operations keep their own copy of this builder, so a change here does not reach
		// them.
		ZephyrPartialSchemaBuilder schemaBuilder = new ZephyrPartialSchemaBuilder();
		return partialArtifactBuilder(schemaBuilder.createRevisionField().create(), schemaBuilder.createSummaryField()
				.create(), schemaBuilder.createFormattedIdField().create());

	}

}
