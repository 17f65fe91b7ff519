package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

/**
 * Operation to define an artifact schema scope for a particular connector.
 * 
 * <p>
 * Two phase validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>
 * inspecting the {@link Field#isRequired() required} constraint for {@link #defineScope()} and ensure that (1) all
 * fields are required; and (2) fields have no unsupported {@link SchemaField} constraints that hold special meaning in
 * the Artifacts Framework (e.g., {@link SchemaField#dependsOnRepository()})</li>
 * <li>
 * all field types conform to those supported in the artifact schema scope (see
 * {@link SupportedFieldTypes#ARTIFACT_SCHEMA_SCOPE_FIELD_TYPES})</li>
 * <li>
 * all fields are {@link Field#writable() writable}</li>
 * <li>
 * all fields have the {@link SchemaField#mapsTo() mapsTo} property defined</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.CONNECTOR)
@NotConditional
public abstract class DefineArtifactSchemaScopeOperation extends Operation<Schema> {

	/**
	 * Defines an artifact schema scope for a particular connector.
	 * <p>
	 * <b>Note</b> it is important that all fields are {@link Field#writable() writable} since the field values are
	 * needed when making calls to other operations.
	 * </p>
	 * <p>
	 * By default, this method returns the value of the schema scope fields declared that are defined in the current
	 * operation and is likely all that needs to be defined. If the connector needs to provide the schema scope based on
	 * the defined connector running the application, then this method can be overridden and information can be used
	 * from the connector to construct the fields as needed.
	 * </p>
	 * 
	 * @see #call()
	 */
	protected List<Field<?>> defineScope() {
		// This returns the subclass's declared fields. The base class is passed as the boundary of
		// the search.
		return new FieldFinder(this, DefineArtifactSchemaScopeOperation.class).allDeclaredFields();
	}

	@Override
	public final Schema call() {

		// The operation is cached per connector, so defineScope takes no arguments. Its result
		// should depend only on the connector.
		List<Field<?>> fields = defineScope();
		// Validate Field requirements for artifact schema scope
		SchemaValidations.checkAllFieldsAreRequired(fields);
		// Only types in ARTIFACT_SCHEMA_SCOPE_FIELD_TYPES are accepted for scope fields.
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.ARTIFACT_SCHEMA_SCOPE_FIELD_TYPES);
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);
		// All checks run on the raw list before a schema is built. A list that fails any of them
		// never becomes a Schema.
		SchemaValidations.checkFieldsDependOnSchemaFields(fields);
		// Writability is required because scope field values are passed into calls to other
		// operations, as stated on defineScope.
		SchemaValidations.checkAllFieldsAreWritable(fields);

		// This uses the same flag as DefineArtifactSchemaOperation.
		return new DefaultSchema(fields, true);
	}

	@Override
	public final String getDescription() {
		return DefineArtifactSchemaScopeOperation.class.getSimpleName();
	}
}
