/*
 * Declares the schema scope as a chain of fields, each built from the one before it: domain, then
 * project, then type, then a required sub-type.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders.createProject(DOMAIN).create();
	/**
	 * HpAlmArtifactSchemaOperation reads this field's id to decide whether LOCATION is included.
	 */
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders.createType(PROJECT).create();
	public static final Field<ValueWithLabel> SUB_TYPE = HpAlmScopeFieldBuilders.createSubTypeRequired(TYPE).create();

}
