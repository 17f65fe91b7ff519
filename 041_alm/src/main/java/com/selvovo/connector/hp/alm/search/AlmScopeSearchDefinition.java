package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;

/**
 * @see {@link DefineSearchDefinitionOperation}
 * 
 */
public class AlmScopeSearchDefinition extends DefineSearchDefinitionOperation {

	/**
	 * Control over the domain to operate within
	 * 
	 * @see AlmScopeFieldBuilders#createDomain()
	 */
	public static final Field<ValueWithLabel> DOMAIN = AlmScopeFieldBuilders.createDomain().create();

	/**
	 * Control over the project to operate within
	 * 
	 * @see AlmScopeFieldBuilders#createProject(Field)
	 */
	public static final Field<ValueWithLabel> PROJECT = AlmScopeFieldBuilders.createProject(DOMAIN).create();

	/**
	 * Control over the artifact type
	 * 
	 * @see AlmScopeFieldBuilders#createType(Field)
	 */
	public static final Field<ValueWithLabel> TYPE = AlmScopeFieldBuilders.createType(PROJECT).create();

	/**
	 * Control over the artifact sub-type
	 * 
	 * @see AlmScopeFieldBuilders#createSubType(Field)
	 */
	public static final Field<ValueWithLabel> SUB_TYPE = AlmScopeFieldBuilders.createSubType(TYPE).create();

}
