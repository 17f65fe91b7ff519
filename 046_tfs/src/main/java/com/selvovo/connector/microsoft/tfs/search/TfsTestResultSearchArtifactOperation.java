/*
 * Maps a fetched test result onto a caller-supplied partial artifact builder and hands it to the
 * search visitor. Handle fields come from the search definition, with test plan and suite marked
 * not applicable. Item values are then converted into schema fields. The formatted id is written
 * back as runId/resultId.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResult;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

public abstract class TfsTestResultSearchArtifactOperation extends TfsTestItemSearchArtifactOperation {

	/**
	 * Fills in every attribute before calling the visitor, so the visitor only ever sees a
	 * complete builder.
	 */
	protected void acceptTestResult(TfsTestItemSearchResult testResult, SearchDefinition searchDefinition,
			SearchResultVisitor visitor, PartialArtifactBuilder builder) {
		// The calls are chained, so the type lookup runs only after collection and project are
		// already set on the builder.
		builder.setAttribute(TfsFieldTemplates.COLLECTION,
				searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION))
				.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT,
						searchDefinition.getAttributeChecked(ArtifactFields.PROJECT))
				.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE,
						new TfsTypeOptionMatcher(optionsProvider)
								.lookupHandleTypeOptionMatchingArtifactType(builder, searchDefinition))
				.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN,
						TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE)
				.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
						TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE);
		// The conversion writes into the same builder that already holds the handle fields.
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		conversion.convert(testResult.getRevision()).applyTo(TfsPartialWorkItemSchema.REVISION_FIELD);
		// A test result's handle points at its owning run, unlike a run's own handle.
		conversion.convert(testResult.getTestRunId()).applyTo(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN);
		conversion.convert(testResult.getTestCaseTitle()).applyTo(ArtifactFields.SUMMARY);
		// For example, run 12 and result 100003 become "12/100003", the same form the formatted-id
		// search splits, so the id round-trips.
		conversion.convert(testResult.getTestRunId() + "/" + testResult.getId()).applyTo(ArtifactFields.FORMATTED_ID);
		conversion.convert(testResult.getId()).applyTo(TfsFieldTemplates.ID);
		visitor.accept(builder);
	}
}
