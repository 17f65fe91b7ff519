package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

import javax.inject.Inject;

/**
 * Operation to define the schema of a user/person.
 * 
 * <p>
 * Note: validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>inspecting the fields to found in {@link #defineSchema()}, which {@link NullPointerException} if a null field is
 * found causing validation to fail</li>
 * <li>Require fields are {@link Field#isReadOnly()}</li>
 * <li>Require all fields are dynamically {@link Field#getType() typed} with a supported type to represent a person in
 * the schema</li>
 * <li>Require fields from {@link ArtifactService#newPersonHandleBuilder()} are in {@link Schema} result from
 * {@link #defineSchema()}</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.REPOSITORY)
public abstract class DefinePersonSchemaOperation extends Operation<Schema> {
	/**
	 * This is needed to obtain the person handle schema. SchemaValidations cannot reach it, as the
	 * comment in call notes.
	 */
	@Inject
	private ArtifactService artifactService;

	@Override
	public final Schema call() {
		List<Field<?>> fields = defineSchema();
		// Only null is rejected, not an empty list. Even so, the inclusion check below still
		// requires every person handle field to be present.
		Preconditions.checkNotNull(fields, "Must provide fields");

		// ensure all fields are read-only
		SchemaValidations.checkAllFieldsAreReadOnly(fields);

		// Validate types
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.PERSON_FIELD_TYPES);

		// Validate all the fields surfaced from PersonHandle are present in the system
		// We do this here because we need an ArtifactService, which is not accessible
		// from SchemaValidations
		DefaultSchema personSchema = new DefaultSchema(fields);
		// The handle schema is fetched only after the local checks pass, so a schema that fails
		// them never reaches the service.
		Schema fromPersonHandle = artifactService.newPersonHandleBuilder().getSchema();

		// Every field of the person handle schema must also appear in the person schema. Changing
		// the handle schema can therefore break existing person schemas.
		SchemaValidations.checkPersonHandleSchemaIncludedInPersonSchema(fromPersonHandle, personSchema);

		return personSchema;
	}

	/**
	 * Defines the fields that are part of a Person.
	 * 
	 * <p>
	 * All fields of the person handle schema must also be part of the person schema.
	 * </p>
	 * 
	 * <p>
	 * Note: all fields returned must pass {@link Field#isReadOnly()} checks otherwise exceptions will be thrown at
	 * runtime.
	 * </p>
	 */
	@Blocking
	protected List<Field<?>> defineSchema() {
		return new FieldFinder(this, DefinePersonSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefinePersonSchemaOperation.class.getSimpleName();
	}
}
