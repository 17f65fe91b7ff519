package com.selvovo.artifacts.spi.artifact;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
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
 * Operation to define an artifact schema for a particular scope (repository and product).
 * 
 * <p>
 * Two phase validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>
 * inspecting the fields to found in {@link #defineSchema(ArtifactSchemaScope)}, including <b>checking the scope #
 * {@link EntityPreconditions#validateScope(ArtifactSchemaScope)}</b></li>
 * <li>
 * checking the artifact schema for compliance to well known constraints
 * </ul>
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactSchemaOperation extends Operation<Schema> {
	@Inject
	ArtifactSchemaScope artifactSchemaScope;

	/**
	 * Defines the schema for a particular scope (repository and product).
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
	 * 
	 * @see #call()
	 */
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// This collects the fields declared on the subclass, so a connector with a fixed schema
		// only needs to declare fields and never has to override this method.
		return new FieldFinder(this, DefineArtifactSchemaOperation.class).allDeclaredFields();
	}

	@Override
	@Blocking
	public final Schema call() {
		// The scope is validated before defineSchema runs, so an override always receives a scope
		// that has passed EntityPreconditions. If the scope fails, no fields are requested.
		EntityPreconditions.validateScope(artifactSchemaScope);
		List<Field<?>> fields = defineSchema(artifactSchemaScope);
		// Passing true matches DefineArtifactSchemaScopeOperation and
		// DefineSearchDefinitionOperation. The person and web link schemas use the one-argument
		// constructor instead.
		DefaultSchema artifactSchema = new DefaultSchema(fields, true);
		// The compliance checks run against the built schema. The instance that passes is the one
		// returned.
		SchemaValidations.checkArtifactSchema(artifactSchemaScope, artifactSchema);
		return artifactSchema;
	}

	@Override
	public final String getDescription() {
		// This uses the base class name, not getClass(). Because the method is final, every
		// connector's subclass reports the same description.
		return DefineArtifactSchemaOperation.class.getSimpleName();
	}
}
