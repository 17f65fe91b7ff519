/*
 * Builds person handle fields for attributes whose specific type is User and maps the well-known
 * ones onto shared artifact fields. Owner and Tester become the assignee; SubmittedBy, Author and,
 * outside defects, CreatedBy become the creator. Any other User attribute stays unmapped.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;

import java.util.Objects;

/**
 * Person handles are mapped to the creator or the assignee where applicable
 * 
 */
public class RallyPersonFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_ASSIGNEE = "Owner";

	public RallyPersonFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return Objects.equals(result.getSpecificType(), "User");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		DefaultFieldBuilder<PersonHandle> builder = managedFields.newPersonHandleField();
		// The assignee check runs first, so only names other than Owner and Tester reach the
		// creator check.
		if (ELEMENT_NAME_ASSIGNEE.equals(result.getElementName())
				|| "Tester".equals(result.getElementName())) {
			builder.mapsTo(ArtifactFields.ASSIGNEE);
		} else if (isRallyCreatorConstant(result)) {
			builder.mapsTo(ArtifactFields.CREATOR);
		}
		// Applied to every User attribute after the mapping, whether or not a mapping was set.
		applyGeneralFieldConstraints(builder, result, forQuerySearch);
		return builder;
	}

	private boolean isRallyCreatorConstant(AttributeResult result) {
		// SubmittedBy and Author always count as creator; CreatedBy counts only when
		// RallyType.isDefect reports that the schema scope is not a defect.
		return "SubmittedBy".equals(result.getElementName())
				|| "Author".equals(result.getElementName())
				|| ("CreatedBy".equals(result.getElementName()) && !RallyType
						.isDefect(getSchemaScope()));
	}

}
