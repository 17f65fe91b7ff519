/*
 * Shared base for the test-run searches. acceptTestRun builds a new partial artifact, fills the
 * handle fields, converts the run's revision, name and id into schema fields, then passes the
 * builder to the visitor. getTestRunUrl gives both subclasses the same single-run URL. Plan, suite
 * and run handle ids are all marked not applicable, because a run is not nested under another test
 * item.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

public abstract class TfsTestRunSearchArtifactOperation extends TfsTestItemSearchArtifactOperation {

	/**
	 * Creates its own builder per call, so the paged collection search gets a separate artifact
	 * for every run.
	 */
	protected void acceptTestRun(TfsTestItem testRun, SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		PartialArtifactBuilder builder = partialArtifactBuilder();
		// Handle fields go in first, because the type lookup inside reads the builder.
		populateCommonHandleFields(searchDefinition, builder);
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		// Revision and name are read as generic attributes by key, not through typed getters.
		conversion.convert(testRun.getAttribute("revision")).applyTo(TfsPartialWorkItemSchema.REVISION_FIELD);
		conversion.convert(testRun.getAttribute("name")).applyTo(ArtifactFields.SUMMARY);
		// The formatted id is the plain run id, for example 12, which is exactly what the
		// formatted-id search expects.
		conversion.convert(testRun.getId()).applyTo(TfsPartialWorkItemSchema.FORMATTED_ID_FIELD);
		conversion.convert(testRun.getId()).applyTo(TfsFieldTemplates.ID);
		visitor.accept(builder);
	}

	private void populateCommonHandleFields(SearchDefinition searchDefinition, PartialArtifactBuilder builder) {
		builder.setAttribute(TfsFieldTemplates.COLLECTION,
				searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT,
				searchDefinition.getAttributeChecked(ArtifactFields.PROJECT));
		// Runs after collection and project are set, so the lookup sees both on the builder.
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE,
				new TfsTypeOptionMatcher(optionsProvider).lookupHandleTypeOptionMatchingArtifactType(builder,
						searchDefinition));

		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		// Unlike a test result, whose run handle is its owning run id, a run has no parent run.
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN,
				TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
	}

	protected String getTestRunUrl(String id, SearchDefinition searchDefinition) {
		// Example: <base>/runs/12?api-version=6.0.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs/{1}?api-version=6.0", getBaseUrl(searchDefinition), id);
	}
}
