/*
 * Builds an artifact link field for an object attribute whose specific type is TestCase, but only
 * when the schema scope is a test case result. The link is restricted to targets whose TYPE equals
 * the id of the TestCase type.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Objects;

public class RallyTestCaseFieldConverter extends RallyAbstractFieldConverter {

	public RallyTestCaseFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isObjectType(result) && Objects.equals(result.getSpecificType(), "TestCase")
				&& RallyType.isTestCaseResult(getSchemaScope());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
		applyGeneralFieldConstraints(builder, result, forQuerySearch);
		// General constraints are applied first, and getType then resolves the TestCase type by
		// name to get the id that each target must carry.
		builder.requiresTargetAttributeValue(ArtifactFields.TYPE, getType("TestCase").getId());
		return builder;
	}

}
