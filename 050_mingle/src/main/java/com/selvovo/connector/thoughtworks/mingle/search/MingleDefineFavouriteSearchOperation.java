/*
 * Declares the inputs of the team favorites search: a required favorite field and an editable
 * project field. The favorite field's identity matches the search type id "team_favorites", and it
 * depends on a read-only project field.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldBuilders;

public class MingleDefineFavouriteSearchOperation extends DefineSearchDefinitionOperation {

	public final static Field<ValueWithLabel> FAVORITE = Fields.newValueWithLabelField().identity("team_favorites").label("Team Favorites").required().dependsOn(MingleFieldBuilders.readOnlyProject().create()).create();
	
	public final static Field<ValueWithLabel> PROJECT = MingleFieldBuilders.project().create();
}
