/*
 * Scopes person searches by one collection field, taken from the shared collection builder, with
 * no project or type fields.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonSearchScopeSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsPersonSchemaScope extends DefinePersonSearchScopeSchemaOperation {
	public static final Field<ValueWithLabel> COLLECTION = TfsFieldBuilders.collection().create();
}
