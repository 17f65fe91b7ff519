/*
 * Declares the fields of the search-by-time form. Domain, project, a required type and an optional
 * subtype are chained by dependency, followed by required created-since and modified-since period
 * choices. The time operation turns each of the two choices into a date filter unless that choice
 * is the any-time option.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmArtifactSearchByTimeDefinition extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders
			.createProject(HpAlmArtifactSearchByTimeDefinition.DOMAIN).create();
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders
			.createType(HpAlmArtifactSearchByTimeDefinition.PROJECT).required().create();
	/**
	 * SUB_TYPE is not marked required, and the time operation treats it as possibly null.
	 */
	public static final Field<ValueWithLabel> SUB_TYPE = HpAlmScopeFieldBuilders
			.createSubType(HpAlmArtifactSearchByTimeDefinition.TYPE).create();

	/**
	 * CREATED_SINCE declares a dependency on TYPE, while MODIFIED_SINCE declares none.
	 */
	public static final Field<ValueWithLabel> CREATED_SINCE = Fields.newValueWithLabelField().identity("created_since")
			.label("Created Since").required()
			.description("Only include artifacts created in the specified time period.")
			.dependsOn(HpAlmArtifactSearchByTimeDefinition.TYPE).create();
	public static final Field<ValueWithLabel> MODIFIED_SINCE = Fields.newValueWithLabelField()
			.identity("modified_since").label("Modified Since").required()
			.description("Only include artifacts modified in the specified time period.").create();

}
