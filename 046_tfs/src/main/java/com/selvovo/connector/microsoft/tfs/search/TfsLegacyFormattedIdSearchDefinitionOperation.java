package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsLegacyFieldTemplates;

/**
 * Defines a search for a work item with an ID on legacy instances which does not support REST queries.
 */
public class TfsLegacyFormattedIdSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	/**
	 * Only a collection scope is declared; no project or type field precedes the ID here.
	 */
	public final static Field<ValueWithLabel> COLLECTION = Fields.newValueWithLabelField()
			.mapsTo(TfsLegacyFieldTemplates.COLLECTION)
			.required()
			.create();

	/**
	 * A free-text string mapped to the formatted ID, unlike the value-with-label scope field.
	 */
	public final static Field<String> SEARCH_ID = Fields.newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("search-id")
			.label("ID")
			.required().description("Unique identifier of a Work Item.")
			.create();
}
