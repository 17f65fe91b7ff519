/*
 * Declares the fields of the collection search definition: collection, project and type. Each is
 * an alias of the shared TfsSearchFields constant, so definitions and operations refer to the same
 * Field objects.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsCollectionSearchDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> COLLECTION = TfsSearchFields.COLLECTION;
	
	public static final Field<ValueWithLabel> PROJECT = TfsSearchFields.PROJECT;
	
	public static final Field<ValueWithLabel> TYPE = TfsSearchFields.TYPE;
	

}
