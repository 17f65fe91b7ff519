package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Return the schema to be used when creating a new artifact.
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>The schema of the artifact schema scope must be included in the resulting schema.
 * <li>Fields may only depend on fields of the schema.
 * <li>The schema cannot use more than one field with {@link StandardFields#COMMENTS} as its
 * {@link Field#getFieldTemplate()}.
 * <li>None of the fields returned by this operation may have a {@link Field#getFieldTemplate()} value of
 * {@link StandardFields#ATTACHMENTS}.
 * <li>The schema may not contain required artifact links referencing the schema scope itself.
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * </p>
 * 
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactCreationSchemaOperation extends Operation<Schema> {

	/**
	 * Package-private, unlike the private injected fields of the other schema operations.
	 */
	@Inject
	ArtifactSchemaScope artifactSchemaScope;

	/**
	 * Define the schema to be used in a given schema scope. By default the fields declared by this operation are used.
	 * 
	 * @param scope
	 * @return a list of {@link Field} objects.
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		return new FieldFinder(this, DefineArtifactCreationSchemaOperation.class).allDeclaredFields();
	}

	@Blocking
	@Override
	public final Schema call() {
		// The scope is validated before the subclass's defineSchema sees it.
		EntityPreconditions.validateScope(artifactSchemaScope);
		List<Field<?>> fields = defineSchema(artifactSchemaScope);
		// The schema is built before validation because the scope-inclusion and comment-stream
		// checks take a Schema; the other checks use the raw list.
		DefaultSchema schema = new DefaultSchema(fields);
		SchemaValidations.checkArtifactSchemaScopeSchemaIncludedInArtifactSchema(artifactSchemaScope, schema);
		SchemaValidations.checkFieldsDependOnSchemaFields(fields);
		SchemaValidations.checkNoMultipleCommentStreams(schema);
		// ATTACHMENTS may not appear in a creation schema.
		SchemaValidations.checkFieldNotPresent(fields, StandardFields.ATTACHMENTS);
		SchemaValidations.checkNoRequiredSelfReferenceArtifactLink(fields, artifactSchemaScope);

		// Returns the same instance that was validated.
		return schema;
	}

	@Override
	public final String getDescription() {
		return DefineArtifactCreationSchemaOperation.class.getSimpleName();
	}
}
