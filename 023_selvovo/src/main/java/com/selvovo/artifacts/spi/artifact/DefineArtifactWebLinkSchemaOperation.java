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
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Operation to define an artifact weblink schema for a particular scope, product and field ID.
 * 
 * <p>
 * Note: validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>inspecting the fields to found in {@link #defineSchema(ArtifactSchemaScope, Field)}</li>
 * <li>Require {@link StandardFields#LOCATION} should be dynamic typed as {@link URL}</li>
 * <li>Require {@link StandardFields#WEB_LINK_ID} is {@link Field#readOnly() read-only}</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.FIELD)
public abstract class DefineArtifactWebLinkSchemaOperation extends Operation<Schema> {
	/**
	 * This is injected as Field<?> and narrowed by the unchecked cast in asWeblinkField.
	 */
	@Inject
	private Field<?> field;

	@Inject
	private ArtifactSchemaScope artifactSchemaScope;

	/**
	 * Defines the weblink schema for a particular scope (repository and product) and ID.
	 * <p>
	 * This field is implicitly dependent on product and repository checking they are set.
	 * </p>
	 * 
	 * <p>
	 * By default, this method returns the value of the schema fields declared that are defined in the current operation
	 * and is likely all that needs to be defined. If the connector needs to provide the schema based on information
	 * about a particular scope, then this method can be overridden and information from the scope can be used to
	 * construct the fields as needed.
	 * </p>
	 * 
	 * @param scope
	 *            The repository and product to define the schema for. This method should not return null to avoid
	 *            un-necessary pre-condition checking of every single field.
	 * @param field
	 *            The field that the schema is dependent upon
	 * @throws NullPointerException
	 *             if the scope is null and/or returned field is null
	 * @see #call()
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope, Field<List<WebLink>> field) {
		return new FieldFinder(this, DefineArtifactWebLinkSchemaOperation.class).allDeclaredFields();
	}

	@Override
	@Blocking
	public final Schema call() {
		// Both injected values are null-checked before defineSchema runs, so an override never
		// sees a null scope or field.
		Preconditions.checkNotNull(field);
		Preconditions.checkNotNull(artifactSchemaScope);
		List<Field<?>> fields = defineSchema(artifactSchemaScope, asWeblinkField());
		// A null list fails here with a message instead of inside the validations.
		Preconditions.checkNotNull(fields, "Must provide fields");

		// validate fields
		SchemaValidations.checkFieldPresent(fields, StandardFields.LOCATION);
		// WEB_LINK_ID goes through the optional read-only check, whereas the creation schema
		// forbids it outright. No writability check is made here, unlike the creation schema.
		SchemaValidations.checkOptionalFieldReadOnly(fields, StandardFields.WEB_LINK_ID);

		// This uses the one-argument constructor, as the creation schema does.
		return new DefaultSchema(fields);
	}

	@Override
	public final String getDescription() {
		return DefineArtifactWebLinkSchemaOperation.class.getSimpleName();
	}

	/**
	 * Type arguments are erased, so this cast never checks the element type. A mismatched field
	 * fails only where its values are used.
	 */
	@SuppressWarnings("unchecked")
	private Field<List<WebLink>> asWeblinkField() {
		return (Field<List<WebLink>>) field;
	}

}
