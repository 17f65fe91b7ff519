/*
 * Declares the fields of the collection search form: domain, project and type chained by
 * dependency, plus a subtype that depends on type and is built through the required-subtype
 * builder.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmCollectionSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders
			.createProject(HpAlmCollectionSearchDefinition.DOMAIN).create();
	/**
	 * Unlike the query and time forms, TYPE here is not marked required, while SUB_TYPE uses
	 * createSubTypeRequired.
	 */
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders
			.createType(HpAlmCollectionSearchDefinition.PROJECT).create();
	public static final Field<ValueWithLabel> SUB_TYPE = HpAlmScopeFieldBuilders
			.createSubTypeRequired(HpAlmCollectionSearchDefinition.TYPE).create();

}
