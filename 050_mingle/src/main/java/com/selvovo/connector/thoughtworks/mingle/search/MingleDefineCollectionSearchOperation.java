/*
 * Declares the inputs of the project-specific search, a card type field and a project field, each
 * created once from the Mingle field builders when the class loads.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldBuilders;

/**
 * This defines the search type
 * 
 */
public class MingleDefineCollectionSearchOperation extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> TYPE = MingleFieldBuilders.cardType().create();

	public final static Field<ValueWithLabel> PROJECT = MingleFieldBuilders.project().create();	
}
