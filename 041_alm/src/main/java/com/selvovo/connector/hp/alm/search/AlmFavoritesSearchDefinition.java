/*
 * Declares the fields of the favorites search definition. Domain comes first, then project, which
 * is built from domain, then an optional type with identity "favoriteType". A required favorite
 * depends on that type, so its choices follow the selected type.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;

public class AlmFavoritesSearchDefinition extends DefineSearchDefinitionOperation {

    public static final Field<ValueWithLabel> DOMAIN = AlmScopeFieldBuilders.createDomain().create();
    public static final Field<ValueWithLabel> PROJECT = AlmScopeFieldBuilders.createProject(DOMAIN).create();
    public static final Field<ValueWithLabel> TYPE = AlmScopeFieldBuilders
            .createType(PROJECT).identity("favoriteType").create();
    public static final Field<ValueWithLabel> FAVORITE = Fields
            .newValueWithLabelField().identity("favorite").label("Favorite").required().dependsOn(TYPE).create();
}
