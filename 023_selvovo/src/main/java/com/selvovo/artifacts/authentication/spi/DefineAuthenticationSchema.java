package com.selvovo.artifacts.authentication.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSettings;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

import javax.inject.Inject;

/**
 * A {@link AuthenticatorOperation} that defines the {@link Field}s that make up a {@link Schema}
 * describing an {@link AuthenticationSettings}.
 * <p>
 * The schema defines the fields that are used in the authentication settings, as described by the supplied {@link AuthenticationSchemaScope}.
 * Since the version of the backing repository may have an impact on the authentication schema, the operation may
 * inject to obtain instances of {@link ArtifactRepository}.
 * <p>
 * Implementations of this operation should extend this class and define a protected method that returns the list of
 * {@link Field} objects.  See {@link #defineFields(AuthenticationSchemaScope)}.  
 */
public class DefineAuthenticationSchema implements AuthenticatorOperation<Schema> {
	/**
	 * Injected by the child injector that AbstractAuthenticator builds per fetch, so it is not
	 * available in a constructor.
	 */
	@Inject
	private AuthenticationSchemaScope scope;

	/**
	 * Final so subclasses cannot skip the validations below.
	 */
	@Override
	public final Schema call() throws Exception {

		// Copied into a mutable list because the field is inserted at index 0 below.
		List<Field<?>> fields = Lists.newArrayList(defineFields(scope));
		// Checked before AUTHENTICATOR_ID is added, which would otherwise make every list
		// non-empty.
		Preconditions.checkState(!fields.isEmpty(), "Must define fields for authentication schema");

		SchemaValidations.checkAllFieldsHaveSupportedType(fields,
				SupportedFieldTypes.AUTHENTICATION_SCHEMA_FIELD_TYPES);
		// Subclasses must not declare this field; this method adds it.
		SchemaValidations.checkFieldNotPresent(fields, RepositoryStandardFields.AUTHENTICATOR_ID);
		SchemaValidations.checkFieldsWithoutTemplateOrStandardFieldHaveDescription(fields);

		// Add AUTHENTICATOR_ID field as the first field
		fields.add(0, DefaultAuthenticationSettings.AUTHENTICATOR_ID);

		Schema schema = Schemas.schemaWithFields(fields);
		// Runs on the final schema, including AUTHENTICATOR_ID, against the scope's schema.
		SchemaValidations
				.checkSchemaContainmentByTemplate("authentication schema scope", scope.getSchema(),
						"authentication", schema, true);
		return schema;
	}

	/**
	 * Define the fields that make up the schema.
	 * <p>
	 * Implementations should generally return <code>new FieldFinder(this, DefineAuthenticationSchema.class).allDeclaredFields()</code>
	 * 
	 * @param scope
	 *            the authentication schema scope (or selection with which authentication settings will be validated)
	 * @return the list of fields comprising the authentication schema
	 */
	@Blocking
	protected List<Field<?>> defineFields(AuthenticationSchemaScope scope) {
		return new FieldFinder(this, DefineAuthenticationSchema.class).allDeclaredFields();
	}

}
