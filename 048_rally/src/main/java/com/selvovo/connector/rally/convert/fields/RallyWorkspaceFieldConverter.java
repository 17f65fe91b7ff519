/*
 * Builds the workspace field for any attribute whose specific type is Workspace, whatever its
 * attribute type. In query search the field is only mapped to the workspace template; otherwise it
 * is also read-only and required.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

public class RallyWorkspaceFieldConverter extends RallyAbstractFieldConverter {

	public RallyWorkspaceFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return Objects.equals(result.getSpecificType(), "Workspace");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		// Each branch creates its own builder, so the query-search field carries neither the
		// read-only nor the required flag.
		return forQuerySearch ? managedFields.newValueWithLabelField().mapsTo(RallyFieldTemplates.WORKSPACE)
				: managedFields.newValueWithLabelField().readOnly().required().mapsTo(RallyFieldTemplates.WORKSPACE);
	}

}
