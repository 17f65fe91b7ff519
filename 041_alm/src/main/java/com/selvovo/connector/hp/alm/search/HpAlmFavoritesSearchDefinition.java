/*
 * Declares the favorites search form: domain, project, a type field whose identity is renamed to
 * favoriteType, and a required favorite choice that depends on that type.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmFavoritesSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders
			.createProject(HpAlmFavoritesSearchDefinition.DOMAIN).create();

	/**
	 * The identity override gives this type field the id favoriteType instead of the one
	 * createType sets.
	 */
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders
			.createType(HpAlmFavoritesSearchDefinition.PROJECT).identity("favoriteType").create();
	/**
	 * The favorite search operation reads this field with getAttributeChecked and passes its id to
	 * the handler.
	 */
	public static final Field<ValueWithLabel> FAVORITE = Fields.newValueWithLabelField().identity("favorite")
			.label("Favorite").required().dependsOn(HpAlmFavoritesSearchDefinition.TYPE).create();
}
