package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicates;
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
import java.util.Optional;

import javax.inject.Inject;

/**
 * Return the schema to be used for each comment on an artifact in the provided {@link ArtifactSchemaScope}. This schema
 * is used to define metadata about the comment.
 * 
 * <p>
 * The {@link Field} and the {@link ArtifactSchemaScope} are made available for injection.
 * 
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>{@link Field#isReadonly()} must be <code>true</code>.
 * <li>The field {@link StandardFields#COMMENT_CONTENT} must be present.
 * <li>if {@link StandardFields#COMMENT_IN_REPLY_TO} is present, then {@link StandardFields#COMMENT_ID} must also be
 * present and both fields must have the same type.
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * 
 * 
 */
@Cacheable(OperationCacheScope.FIELD)
public abstract class DefineArtifactCommentSchemaOperation extends Operation<Schema> {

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
		Preconditions.checkNotNull(fields, "Must provide fields");
		SchemaValidations.checkFieldPresent(fields, StandardFields.COMMENT_CONTENT);
		// Existing comment metadata must be read-only, unlike the comment creation schema.
		SchemaValidations.checkAllFieldsAreReadOnly(fields);
		// Runs last, after content presence and read-only checks have passed.
		checkInReplyToField(fields);
		return new DefaultSchema(fields);
	}

	/**
	 * With no COMMENT_IN_REPLY_TO field nothing is checked. Otherwise COMMENT_ID must also be
	 * present with an equal type; only the first match of each is compared.
	 */
	private void checkInReplyToField(List<Field<?>> fields) {
		Optional<Field<?>> replyToField = fields.stream().filter(FieldPredicates.standardField(StandardFields.COMMENT_IN_REPLY_TO)).findFirst();
		if (replyToField.isPresent()) {
			Optional<Field<?>> idField = fields.stream().filter(FieldPredicates.standardField(StandardFields.COMMENT_ID)).findFirst();
			// Failures throw IllegalStateException naming the reply field by its log identity.
			Preconditions.checkState(idField.isPresent(), "%s may only be present in schemas containing a comment ID", replyToField.get().logIdentity());
			// TODO consider also validating the type is acceptable
			Preconditions.checkState(replyToField.get().getType().equals(idField.get().getType()), "Comment %s and %s field types must be the same.",
					replyToField.get().logIdentity(), idField.get().logIdentity());
		}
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
		return new FieldFinder(this, DefineArtifactCommentSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefineArtifactCommentSchemaOperation.class.getSimpleName();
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
