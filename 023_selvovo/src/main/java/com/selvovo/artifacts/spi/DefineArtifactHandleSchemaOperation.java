package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

/**
 * A special SPI operation that defines the schema for handles in search results. This operation does not define a SPI
 * method since its sole purpose is to define the artifact handle schema.
 */
@Cacheable(OperationCacheScope.CONNECTOR)
@NotConditional
public abstract class DefineArtifactHandleSchemaOperation extends Operation<Schema> {

	/**
	 * Should be overridden to provide the schema for ArtifactHandles. Seldom used since the operation uses
	 * {@link FieldFinder} to dynamically find declared fields using reflections.
	 * 
	 * @return The fields that constitute the schema along with the order.
	 */
	protected List<Field<?>> defineSchema() {
		// The default implementation discovers the declared fields through FieldFinder, so most
		// subclasses only declare fields and do not override this method.
		return new FieldFinder(this, DefineArtifactHandleSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final Schema call() {
		List<Field<?>> fields = defineSchema();
		// An empty field list fails here with IllegalStateException, before any per-field
		// validation runs.
		Preconditions.checkState(!fields.isEmpty(), "The ArtifactHandle schema must not be empty");
		// All checks run before the schema is built, so no Schema is returned for an invalid list.
		// Every handle field must be required, map to a template, be read-only and have a
		// handle-supported type.
		SchemaValidations.checkAllFieldsAreRequired(fields);
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);
		SchemaValidations.checkFieldsDependOnSchemaFields(fields);
		SchemaValidations.checkAllFieldsAreReadOnly(fields);
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.ARTIFACT_HANDLE_FIELD_TYPES);
		return new DefaultSchema(fields);
	}

	@Override
	public final String getDescription() {
		return DefineArtifactHandleSchemaOperation.class.getSimpleName();
	}

}
