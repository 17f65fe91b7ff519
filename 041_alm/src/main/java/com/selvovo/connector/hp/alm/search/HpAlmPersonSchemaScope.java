/*
 * Declares the domain and project scope fields for person searches, built from the shared ALM
 * scope field builders.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonSearchScopeSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmPersonSchemaScope extends DefinePersonSearchScopeSchemaOperation {

    public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
    /**
     * `PROJECT` is built from `DOMAIN`, so `DOMAIN` must be initialised first and declared above
     * it.
     */
    public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders.createProject(DOMAIN).create();
}
