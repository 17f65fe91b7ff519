package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Shared templates and builders for the legacy Rally fields. The class holds only static members.
 */
public class RallyLegacyFields {

	/**
	 * This is the original template used for the legacy workspace field.
	 */
	public static final FieldTemplate<ValueWithLabel> WORKSPACE_TEMPLATE_V0 = FieldTemplate.newFieldTemplate(
			"Workspace", "Workspace");

	/**
	 * This is the later legacy template for the workspace field, mapped to {@link StandardFields#PROJECT}.
	 */
	public static final FieldTemplate<ValueWithLabel> WORKSPACE_TEMPLATE_V1 = FieldTemplate.newFieldTemplate(
			StandardFields.PROJECT, "Workspace", "Workspace");

	/**
	 * Legacy project field, depending on the legacy workspace field.
	 */
	public static final Field<ValueWithLabel> PROJECT_FIELD_V1 = Fields.newValueWithLabelField()//
			.identity("Project")//
			.label("Project")//
			.required()//
			.dependsOn(buildWorkspace().create())
			.create();

	/**
	 * Returns the builder before create(), so callers can chain more settings first.
	 * PROJECT_FIELD_V1 calls this during static initialization, so WORKSPACE_TEMPLATE_V0 must stay
	 * declared above it. Otherwise the call would read the template while it is still null.
	 */
	public static final FieldBuilder<ValueWithLabel, ?> buildWorkspace() {
		return Fields.newValueWithLabelField()//
				.mapsTo(WORKSPACE_TEMPLATE_V0)//
				.required();//
	}

	/**
	 * Type field as used by legacy schema scopes. It depends on a freshly created workspace field,
	 * not on a shared constant.
	 */
	public static final FieldBuilder<ValueWithLabel, ?> buildTypeDependentOnWorkspace() {
		return Fields.newValueWithLabelField()//
				.mapsTo(ArtifactFields.TYPE)//
				.dependsOn(buildWorkspace().create())//
				.identity("Type")//
				.required();//
	}

	/**
	 * Not instantiable.
	 */
	private RallyLegacyFields() {
	}
}
