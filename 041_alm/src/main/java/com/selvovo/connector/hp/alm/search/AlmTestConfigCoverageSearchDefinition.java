package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmScopeFieldBuilders;

/**
 * Inputs of the test configurations by requirement search. The favorite depends on the project and
 * the project on the domain, so they are chosen in that order. The favorite is required.
 */
public class AlmTestConfigCoverageSearchDefinition extends DefineSearchDefinitionOperation {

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
	 * Control over the favorite
	 */
	public static final Field<ValueWithLabel> FAVORITE = Fields.newValueWithLabelField()
			.identity("requirement_favorite").label("Requirement Favorite").dependsOn(PROJECT).required().create();
}
