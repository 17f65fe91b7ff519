/*
 * Defines the inputs of the test-configuration-by-requirement search: a domain, a project within
 * it, and a required requirement favorite.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmTestConfigCoverageSearchDefinition extends DefineSearchDefinitionOperation {

	public final static Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();

	public final static Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders.createProject(DOMAIN).create();

	/**
	 * Depends on PROJECT, which depends on DOMAIN, so a favorite is chosen only after both are
	 * set.
	 */
	public final static Field<ValueWithLabel> FAVORITE = Fields.newValueWithLabelField().identity("requirement_favorite")
			.label("Requirement Favorite").dependsOn(PROJECT).required().create();
}
