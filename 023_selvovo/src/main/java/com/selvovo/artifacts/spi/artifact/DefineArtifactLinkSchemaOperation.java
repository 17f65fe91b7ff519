package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Return the schema to be used when looking at an artifact reference (artifact "link"). This schema is used to define
 * metadata about the artifact represented by an artifact reference.
 * 
 * <p>
 * The fields returned by this operation must have the following characteristics to be valid:
 * <ul>
 * <li>{@link Field#isReadonly()} must be <code>true</code>.
 * <li>This method <em>must</em> return the same result for the same input values (according to {@link Object#equals}).
 * </ul>
 * 
 * 
 */
@Cacheable(OperationCacheScope.FIELD)
public abstract class DefineArtifactLinkSchemaOperation extends Operation<Schema> {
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

		// The field is passed as is, without the comment cast used by the comment schema
		// operations.
		List<Field<?>> fields = defineSchema(artifactSchemaScope, field);
		Preconditions.checkNotNull(fields, "defineSchema must provide fields");
		// Link metadata is read-only; no other field is required.
		SchemaValidations.checkAllFieldsAreReadOnly(fields);
		return new DefaultSchema(fields, true);
	}

	/**
	 * By default the field and scope are ignored and the operation's declared fields are returned.
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<?> field) {
		return new FieldFinder(this, DefineArtifactLinkSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefineArtifactLinkSchemaOperation.class.getSimpleName();
	}

}
