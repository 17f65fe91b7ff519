/*
 * Shared base for the TFS search operations. It builds the partial artifact used for a work item
 * result and parses the formatted ID input. createWorkItemPartialArtifactBuilder starts from
 * partialArtifactBuilder, which declares the revision, title and formatted ID fields. It copies
 * the collection from the search definition and sets the other handle fields to not-applicable
 * markers. getFormattedIdChecked turns a non-numeric ID into a ValidationException on the search
 * ID field.
 */
package com.selvovo.connector.microsoft.tfs.search;

import static com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

abstract class TfsSearchArtifactOperation extends SearchArtifactOperation {

	protected PartialArtifactBuilder createWorkItemPartialArtifactBuilder(SearchDefinition searchDefinition) {
		PartialArtifactBuilder builder = partialArtifactBuilder();

		// The collection is the only handle part taken from the search definition. Project and
		// type get the text marker, while test plan, suite and run get the ID marker.
		builder.setAttribute(TfsFieldTemplates.COLLECTION,
				searchDefinition.getAttributeChecked(TfsSearchFields.COLLECTION));
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT, TfsConstants.NOT_APPLICABLE);
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TYPE, TfsConstants.NOT_APPLICABLE);
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN, HANDLE_ID_NOT_APPLICABLE);
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE, HANDLE_ID_NOT_APPLICABLE);
		builder.setAttribute(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN, HANDLE_ID_NOT_APPLICABLE);

		return builder;
	}

	protected PartialArtifactBuilder partialArtifactBuilder() {
		return partialArtifactBuilder(TfsPartialWorkItemSchema.REVISION_FIELD, TfsPartialWorkItemSchema.TITLE_FIELD,
				TfsPartialWorkItemSchema.FORMATTED_ID_FIELD);
	}

	protected Long getFormattedIdChecked(SearchDefinition searchDefinition) {
		String formattedIdString = searchDefinition.getAttributeChecked(TfsSearchFields.SEARCH_ID);

		try {
			// "42" becomes 42. Input such as "abc", an empty string or a number beyond the long
			// range throws NumberFormatException and is reported against SEARCH_ID.
			return Long.valueOf(formattedIdString);
		} catch (NumberFormatException e) {
			ValidationStatus status = new ValidationStatus();
			status.addError(e.getMessage(), e, TfsSearchFields.SEARCH_ID);

			throw new ValidationException(status);
		}
	}
}
