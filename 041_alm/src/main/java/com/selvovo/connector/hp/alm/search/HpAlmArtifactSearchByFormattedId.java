/*
 * Declares the fields of the search-by-formatted-id form: a domain, a project that depends on that
 * domain, and a required formatted id string mapped to the common formatted id field.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

public class HpAlmArtifactSearchByFormattedId extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().create();
	/**
	 * PROJECT is built from DOMAIN. Static fields initialize in declaration order, so DOMAIN must
	 * stay declared above it.
	 */
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders
			.createProject(HpAlmArtifactSearchByFormattedId.DOMAIN).create();

	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.required().create();

}
