package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Return the schema to be used when an attachment is used to <em>create</em> an artifact where metadata for the
 * attachment creation is required. This schema is used to define metadata about the attachment in such a way that a
 * user should be able to provide the data at artifact creation time.
 * 
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>{@link Field#isReadonly()} must be <code>false</code>.
 * <li>None of the fields may be equal to {@link StandardFields#ATTACHMENT_SYNTHETIC}.
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * 
 * 
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactAttachmentCreationSchemaOperation extends Operation<Schema> {
	/**
	 * Results are cached per schema scope, so defineSchema must return equal fields for equal
	 * scopes.
	 */
	@Inject
	private ArtifactSchemaScope schemaScope;

	@Blocking
	@Override
	public final Schema call() {
		// The scope must have been injected before defineSchema is called.
		Preconditions.checkNotNull(schemaScope);

		List<Field<?>> fields = defineSchema(schemaScope);
		// Both checks run on the subclass's list before any schema is built, so an invalid
		// definition fails without producing a schema.
		SchemaValidations.checkFieldNotPresent(fields, StandardFields.ATTACHMENT_SYNTHETIC);
		// Creation metadata is supplied by the user, so every field must be writable.
		SchemaValidations.checkAllFieldsAreWritable(fields);

		return new DefaultSchema(fields);
	}

	/**
	 * Define the schema to be used in a given schema scope. By default the fields declared by this operation are used.
	 * 
	 * @param context
	 * @return a list of {@link Field} objects.
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		return new FieldFinder(this, DefineArtifactAttachmentCreationSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefineArtifactAttachmentCreationSchemaOperation.class.getSimpleName();
	}

}
