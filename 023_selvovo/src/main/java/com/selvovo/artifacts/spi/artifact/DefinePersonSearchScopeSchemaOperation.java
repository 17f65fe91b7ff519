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
 * An operation to define the scope when performing a person search, such as part of a Page or Filter schema reference.
 * 
 * <p>
 * This operation is used by the system to determine how to scope a person search for a particular project and/or
 * repository. Some examples:
 * 
 * <p>
 * <b>Filter</b>
 * 
 * <pre>
 * Filter filter = artifactService.newFilterBuilder().named(&quot;Project17Open&quot;).with(Fields.FIXED_IN, Project17).with(Fields.STATUS,
 * 		&quot;Open&quot;).save();
 * </pre>
 * 
 * <b>Page</b>
 * 
 * <pre>
 * Page projectLeadPage = artifactService.newPageBuilder().named(&quot;Project17Dashboard&quot;).addWidget(
 * 		artifactService.newWidgetBuilder(artifactService.newTableSearchDisplay()).scopedBy(
 * 				artifactService.newFilterBuilder().with(Fields.OWNER, projectLeadUser).build()).build()).save();
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * <b>Note:</b> Any fields defined by {@link ArtifactSchemaScope} are implicitly included in the person search scope.
 * </p>
 * 
 * <p>
 * Note: validation will be performed when this operation is called, including:
 * </p>
 * <ul>
 * <li>inspecting the fields to found in {@link #defineSchema()}, which {@link NullPointerException} if a null field is
 * found causing validation to fail</li>
 * <li>Require fields to be an {@link MapsTo} and {@link Field#isRequired() required}</li>
 * <li>Require all fields are dynamically {@link Field#getType() typed} with a supported type to be included in the
 * search scope</li>
 * <li>Require that person search scope fields are included in the {@link ArtifactSchemaScope}</li>
 * </ul>
 */
@Cacheable(OperationCacheScope.REPOSITORY)
public abstract class DefinePersonSearchScopeSchemaOperation extends Operation<Schema> {
	/**
	 * This is used only to fetch the artifact schema scope that the search scope must fall within.
	 */
	@Inject
	private ArtifactService artifactService;

	@Override
	@Blocking
	public final Schema call() {
		List<Field<?>> fields = defineSchema();
		Preconditions.checkNotNull(fields, "Must provide fields");
		// A null list throws NullPointerException and an empty list throws
		// IllegalArgumentException, as the defineSchema javadoc states.
		Preconditions.checkArgument(!fields.isEmpty(), "Must provide at least one field");

		// Validate fields are required
		SchemaValidations.checkAllFieldsAreRequired(fields);
		// These requirements (required, supported type, mapsTo, writable) match those
		// DefineArtifactSchemaScopeOperation enforces. Search scope fields must also be part of
		// that scope.
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.PERSON_SCOPE_FIELD_TYPES);
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);
		// Writability is checked after mapsTo. Each check covers the whole list before the next
		// one starts.
		SchemaValidations.checkAllFieldsAreWritable(fields);

		// Validate person search scope is part of the ArtifactSchemaScope
		Schema personSearchScopeSchema = new DefaultSchema(fields);
		// The artifact schema scope is fetched on every call. The result is cached per repository,
		// so the check effectively runs once per repository.
		SchemaValidations.checkPersonSearchScopeSchemaIncludedInArtifactSchemaScopeSchema(personSearchScopeSchema,
				artifactService.getArtifactSchemaScope());

		// This returns the same schema instance that passed the inclusion check.
		return personSearchScopeSchema;
	}

	/**
	 * Define all fields that make up the person search scope.
	 * 
	 * @throws IllegalArgumentException
	 *             if empty fields are returned
	 * @throws NullPointerException
	 *             if null is returned
	 */
	@Blocking
	protected List<Field<?>> defineSchema() {
		return new FieldFinder(this, DefinePersonSearchScopeSchemaOperation.class).allDeclaredFields();
	}

	@Override
	public final String getDescription() {
		return DefinePersonSearchScopeSchemaOperation.class.getSimpleName();
	}
}
