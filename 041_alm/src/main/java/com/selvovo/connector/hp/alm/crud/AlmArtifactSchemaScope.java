/*
 * Declares the four scope fields for these artifacts as a chain, where each builder after the
 * first receives the field built before it. Domain, project, type and sub-type are therefore
 * defined in that dependency order.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;

public class AlmArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

	public static final Field<ValueWithLabel> DOMAIN = AlmScopeFieldBuilders.createDomain().create();

	/**
	 * PROJECT refers to DOMAIN, so these initialisers must keep this textual order; moving a field
	 * above the one it uses would not compile.
	 */
	public static final Field<ValueWithLabel> PROJECT = AlmScopeFieldBuilders.createProject(DOMAIN).create();

	public static final Field<ValueWithLabel> TYPE = AlmScopeFieldBuilders.createType(PROJECT).create();

	public static final Field<ValueWithLabel> SUB_TYPE = AlmScopeFieldBuilders.createSubType(TYPE).create();
}
