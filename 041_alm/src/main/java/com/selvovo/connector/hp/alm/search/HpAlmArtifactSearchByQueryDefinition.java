/*
 * Declares the fields of the query search form. Project depends on domain and the required type
 * depends on project, followed by an optional free-text query string.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmArtifactSearchByQueryDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders
			.createProject(HpAlmArtifactSearchByQueryDefinition.DOMAIN).create();
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders
			.createType(HpAlmArtifactSearchByQueryDefinition.PROJECT).required().create();

	/**
	 * QUERY is not marked required. The query operation reads it with getAttribute rather than
	 * getAttributeChecked.
	 */
	public static final Field<String> QUERY = Fields.newStringField().identity("query").label("Query")
			.description("Only include artifacts that meet the criteria defined by the specified query string.")
			.create();

}
