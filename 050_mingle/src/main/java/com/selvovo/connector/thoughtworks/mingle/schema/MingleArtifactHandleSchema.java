/*
 * Declares the two fields of a card handle: a read-only project and the card number, both built by
 * MingleFieldBuilders.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class MingleArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
	static public final Field<ValueWithLabel> PROJECT = MingleFieldBuilders.readOnlyProject().create();
	static public final Field<Long> NUMBER = MingleFieldBuilders.number().create();
}
