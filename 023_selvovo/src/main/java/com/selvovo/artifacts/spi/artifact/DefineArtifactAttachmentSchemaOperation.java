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
 * Return the schema to be used when looking at an artifact attachment. This schema is used to define metadata about
 * the attachment.
 * 
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>{@link Field#isReadonly()} must be <code>true</code>.
 * <li>At least one of the following fields must be present in the resulting schema:
 * <ul>
 * <li>{@link StandardFields#ATTACHMENT_FILENAME}
 * <li>{@link StandardFields#ATTACHMENT_SIZE}
 * <li>{@link StandardFields#DESCRIPTION}
 * </ul>
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * 
 * 
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactAttachmentSchemaOperation extends Operation<Schema> {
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
		// Attachment metadata is read-only here, the opposite of the attachment creation schema.
		SchemaValidations.checkAllFieldsAreReadOnly(fields);
		// Passes if at least one of the three standard fields is present; none is individually
		// required.
		SchemaValidations.checkAnyStandardFieldPresent(fields, StandardFields.ATTACHMENT_FILENAME,
				StandardFields.ATTACHMENT_SIZE, StandardFields.DESCRIPTION);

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
		return new FieldFinder(this, DefineArtifactAttachmentSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefineArtifactAttachmentSchemaOperation.class.getSimpleName();
	}

}
