/*
 * Declares the required fields of the legacy favorite query search as a chain. Project depends on
 * collection, and the query GUID depends on project. Unlike the other legacy definitions,
 * collection here maps to TfsFieldTemplates.COLLECTION.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

/**
 * Defines a favorite query search for legacy TFS instances.
 */
public class TfsLegacyFavoriteQuerySearchDefinition extends DefineSearchDefinitionOperation {

	public final static Field<ValueWithLabel> COLLECTION = Fields.newValueWithLabelField()
			.mapsTo(TfsFieldTemplates.COLLECTION)
			.required()
			.create();

	public final static Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT)
			.identity("System.TeamProject")
			.required()
			.dependsOn(COLLECTION)
			.create();

	/**
	 * Has no mapsTo target and is known only by the identity favoriteQueryGuid and the label
	 * "Favorite Query".
	 */
	public final static Field<ValueWithLabel> QUERY_GUID = Fields.newValueWithLabelField()
			.identity("favoriteQueryGuid")
			.label("Favorite Query")
			.dependsOn(PROJECT)
			.required()
			.create();
}
