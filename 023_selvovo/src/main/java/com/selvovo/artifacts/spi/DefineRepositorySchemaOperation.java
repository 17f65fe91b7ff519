/*
 * Builds and validates the configuration schema for an artifact repository, cached per connector.
 * The call method takes the fields from defineRepositorySchema, puts a label field first, checks
 * field types, wraps the list in a DefaultSchema, then requires fields for six standard repository
 * templates and checks descriptions.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettings;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Defines the fields that constitute a schema used to configure an artifact connector.
 */
@Cacheable(OperationCacheScope.CONNECTOR)
@NotConditional
public abstract class DefineRepositorySchemaOperation extends Operation<Schema> {

	/**
	 * Not required; ensureLabelIsFirstField falls back to this constant when no defined field uses
	 * the label template.
	 */
	public static final Field<String> LABEL = Fields.newStringField().mapsTo(RepositoryFields.LABEL).create();
	public static final Field<String> CONNECTOR_KIND = Fields.newStringField().mapsTo(RepositoryFields.CONNECTOR_KIND)
			.required().create();
	public static final Field<String> CONNECTOR_BRANDING = Fields.newStringField()
			.mapsTo(RepositoryFields.CONNECTOR_BRANDING).create();
	public static final Field<AuthenticationSettings> AUTHENTICATION_SETTINGS = DefaultAuthenticationSettings
			.newAuthenticationSettingsField().create();
	public static final Field<String> ID = Fields.newStringField().mapsTo(RepositoryFields.ID).required().create();

	public static final Field<Boolean> IS_INSECURE_CONNECTION_ALLOWED = Fields.newBooleanField()
			.mapsTo(RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED).required()
			.description(
					"When enabled, insecure connections to this repository will be allowed. This will disable the default certificate validation behaviour when applicable.")
			.create();

	/**
	 * Should be overridden to provide the schema for artifact repositories. Seldom used since the operation uses
	 * {@link FieldFinder} to dynamically find declared fields using reflections.
	 * 
	 * @return The fields that constitute the schema along with the order.
	 */
	protected List<Field<?>> defineRepositorySchema() {
		return new FieldFinder(this, Operation.class).allDeclaredFields();
	}

	@Override
	public final Schema call() {
		// Copied into an ArrayList because ensureLabelIsFirstField removes and inserts elements,
		// which an overriding method's immutable list would reject; a null list fails here with
		// the given message.
		List<Field<?>> definedFields = new ArrayList<>(Preconditions.checkNotNull(defineRepositorySchema(),
				"Must provide a list of fields"));

		// Runs before the DefaultSchema is built so the schema keeps the label-first order; for
		// example [ID, LOCATION, LABEL] becomes [LABEL, ID, LOCATION].
		ensureLabelIsFirstField(definedFields);
		SchemaValidations.checkAllFieldsHaveSupportedType(definedFields,
				SupportedFieldTypes.ARTIFACT_REPOSITORY_FIELD_TYPES);
		DefaultSchema repositorySchema = new DefaultSchema(definedFields);

		// Each check throws IllegalStateException naming the missing template's identity; LOCATION
		// has no constant in this class, so a subclass must declare a field for it.
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.ID);
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.LOCATION);
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.CONNECTOR_KIND);
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.CONNECTOR_BRANDING);
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.AUTHENTICATION_SETTINGS);
		checkFieldInSchemaMapsTo(repositorySchema, RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED);

		// Checked against the reordered list, so an inserted LABEL constant is included.
		SchemaValidations.checkFieldsWithoutTemplateOrStandardFieldHaveDescription(definedFields);
		return repositorySchema;
	}

	private void ensureLabelIsFirstField(List<Field<?>> definedFields) {
		// Uses the first label-mapped field the stream yields, otherwise the LABEL constant, so a
		// schema with no label field still gets one.
		Field<?> labelField = FieldIterable.from(definedFields).fieldTemplate(RepositoryFields.LABEL).stream()
				.findAny().orElse(LABEL);
		// Removing before inserting avoids a duplicate when the label field was already in the
		// list; when the fallback constant was absent, the remove does nothing and the insert adds
		// it.
		definedFields.remove(labelField);
		definedFields.add(0, labelField);
	}

	private void checkFieldInSchemaMapsTo(DefaultSchema repositorySchema, FieldTemplate<?> fieldTemplate) {
		Preconditions.checkState(repositorySchema.hasField(fieldTemplate), MessageFormat
				.format("Every ArtifactRepository Schema must define a {0} field", fieldTemplate.getIdentity()));
	}

	@Override
	public final String getDescription() {
		return DefineRepositorySchemaOperation.class.getSimpleName();
	}

}
