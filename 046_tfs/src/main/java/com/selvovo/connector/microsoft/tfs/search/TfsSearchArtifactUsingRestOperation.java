/*
 * Turns a work item fetched over REST into a partial artifact search result. acceptWorkItem starts
 * from the base builder for the search definition. convertFieldsFromWorkItem then writes revision,
 * formatted ID, ID and title through the injected Conversions. Finally the filled builder goes to
 * the visitor.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

import javax.inject.Inject;

abstract class TfsSearchArtifactUsingRestOperation extends TfsSearchArtifactOperation {

	@Inject
	private Conversions conversions;

	protected void convertFieldsFromWorkItem(TfsWorkItem workItem, PartialArtifactBuilder builder) {
		ToEntityValueConversion conversion = conversions.forEntity(builder);

		conversion.convert(workItem.getRevision()).applyTo(TfsPartialWorkItemSchema.REVISION_FIELD);
		// The work item id supplies both the formatted ID field and the artifact ID template
		// field.
		conversion.convert(workItem.getId()).applyTo(TfsPartialWorkItemSchema.FORMATTED_ID_FIELD);
		conversion.convert(workItem.getId()).applyTo(TfsFieldTemplates.ID);
		convertSummaryField(workItem, conversion);
	}

	void convertSummaryField(TfsWorkItem workItem, ToEntityValueConversion conversion) {
		Object summary = workItem.getField(TfsPartialWorkItemSchema.TITLE_FIELD.getIdentity());
		// When the title field is absent, the id is used as the summary. A work item 17 with no
		// title therefore gets the title 17.
		if (summary == null) {
			summary = workItem.getId();
		}

		conversion.convert(summary).applyTo(TfsPartialWorkItemSchema.TITLE_FIELD);
	}

	protected void acceptWorkItem(TfsWorkItem workItem, SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		PartialArtifactBuilder builder = createWorkItemPartialArtifactBuilder(searchDefinition);
		convertFieldsFromWorkItem(workItem, builder);
		visitor.accept(builder);
	}
}
