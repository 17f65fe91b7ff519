/*
 * Declares the input fields of the TFS search definitions and how they depend on each other.
 * Project depends on collection, and favorite query and type depend on project. Favorite query and
 * search ID are required. Search ID is a string mapped to the formatted ID, and
 * getFormattedIdChecked parses it to a number.
 */
package com.selvovo.connector.microsoft.tfs.search;

import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

public class TfsSearchFields {

	public static final Field<ValueWithLabel> COLLECTION = TfsFieldBuilders.collection().create();

	/**
	 * Static fields initialise in textual order, so COLLECTION must be declared above the fields
	 * that depend on it, and PROJECT above those that depend on PROJECT.
	 */
	public static final Field<ValueWithLabel> PROJECT = TfsFieldBuilders.project().dependsOn(COLLECTION).create();

	public static final Field<ValueWithLabel> FAVORITE_QUERY = newValueWithLabelField().identity("favoriteQueryGuid")
			.label("Favorite Query").dependsOn(PROJECT).required().create();

	public static final Field<String> SEARCH_ID = newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID)
			.identity("search-id")
			.label("ID")
			.required()
			.description("Unique identifier of a Work Item.")
			.create();

	/**
	 * Type is marked with HAS_STABLE_ID set to true.
	 */
	public static final Field<ValueWithLabel> TYPE = TfsFieldBuilders.type()
			.dependsOn(PROJECT)
			.property(TfsFieldPropertyKeys.HAS_STABLE_ID, true)
			.create();

}
