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
import com.selvovo.artifacts.types.Comment;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Return the schema to be used for a new comment.
 * 
 * <p>
 * The {@link Field} and the {@link ArtifactSchemaScope} are made available for injection.
 * 
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>{@link Field#isReadonly()} must be <code>false</code>.
 * <li>The field {@link StandardFields#COMMENT_CONTENT} must be present.
 * <li>None of the fields may be equal to {@link StandardFields#COMMENT_ID}.
 * <li>None of the fields may be equal to {@link StandardFields#COMMENT_SYNTHETIC}.
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * 
 * 
 */
@Cacheable(OperationCacheScope.FIELD)
public abstract class DefineArtifactCommentCreationSchemaOperation extends Operation<Schema> {

	/**
	 * Results are cached per field, so defineSchema must return equal fields for an equal field
	 * and scope.
	 */
	@Inject
	private Field<?> field;
	@Inject
	private ArtifactSchemaScope artifactSchemaScope;

	@Blocking
	@Override
	public final Schema call() {
		// Both injected values must be present before defineSchema is called.
		Preconditions.checkNotNull(field);
		Preconditions.checkNotNull(artifactSchemaScope);

		List<Field<?>> fields = defineSchema(artifactSchemaScope, asCommentField());
		// A null list fails with a clear message before any field check runs.
		Preconditions.checkNotNull(fields, "Must provide fields");
		// COMMENT_CONTENT is the one required field; COMMENT_ID and COMMENT_SYNTHETIC must be
		// absent.
		SchemaValidations.checkFieldPresent(fields, StandardFields.COMMENT_CONTENT);
		SchemaValidations.checkFieldNotPresent(fields, StandardFields.COMMENT_ID);
		SchemaValidations.checkFieldNotPresent(fields, StandardFields.COMMENT_SYNTHETIC);
		// New comments are written by the user, so every field must be writable.
		SchemaValidations.checkAllFieldsAreWritable(fields);
		return new DefaultSchema(fields);
	}

	/**
	 * Define the schema to be used in a given schema scope. By default the fields declared by this operation are used.
	 * 
	 * @param context
	 * @param field
	 * @return a list of {@link Field} objects.
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
		return new FieldFinder(this, DefineArtifactCommentCreationSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefineArtifactCommentCreationSchemaOperation.class.getSimpleName();
	}

	/**
	 * Generic casts are unchecked at runtime, so a field of another type passes here and fails
	 * only where its values are used as Comment.
	 */
	@SuppressWarnings("unchecked")
	private Field<List<Comment>> asCommentField() {
		return (Field<List<Comment>>) field;
	}

}
