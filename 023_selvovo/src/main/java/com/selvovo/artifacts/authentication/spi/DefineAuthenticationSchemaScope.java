package com.selvovo.artifacts.authentication.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.authentication.DefaultAuthenticationSchemaScope;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

/**
 * An {@link AuthenticatorOperation} that returns the {@link Schema} defining the scope of an authentication by defining
 * the fields from the repository that describe the operation and that affect the authentication.
 * <p>
 * For example, for a repository that describes a set of <a href="https://www.google.com/fusiontables/">Google Fusion
 * Tables</a>, this schema may describe which table is for which project. The
 * {@link DefineAuthenticationSchema AuthenticationSchema operation} would require this information in the
 * authentication settings, and it would use this information to link to the correct table.
 * <p>
 * Implementations of this operation should extend this class and define a protected method that returns the list of
 * {@link Field} objects.  See {@link #defineFields()}.
 */
public class DefineAuthenticationSchemaScope implements AuthenticatorOperation<AuthenticationSchemaScope> {

	@Override
	public AuthenticationSchemaScope call() throws Exception {
		// The per-field checks below pass on an empty list, so emptiness is caught last.
		List<Field<?>> fields = defineFields();

		// Check that all fields are required and of a supported type
		SchemaValidations.checkAllFieldsAreRequired(fields);
		SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.AUTHENTICATION_SCHEMA_SCOPE_FIELD_TYPES);

		//Check that mapsTo information is provided
		SchemaValidations.checkAllFieldsProvideMapsTo(fields);

		//Check that description information is provided
		SchemaValidations.checkFieldsWithoutTemplateOrStandardFieldHaveDescription(fields);

		// With no binding, AbstractAuthenticator supplies an empty scope. Binding this operation
		// with no fields is rejected instead.
		Preconditions.checkState(!fields.isEmpty(),
				"Must define fields for authentication scope or do not bind DefineAuthenticationSchemaScope");

		Schema schema = Schemas.schemaWithFields(fields);
		return new DefaultAuthenticationSchemaScope(schema);
	}

	/**
	 * Define the fields that make up the schema.
	 * <p>
	 * Implementations should generally return <code>new FieldFinder(this, DefineAuthenticationSchemaScope.class).allDeclaredFields()</code>
	 * 
	 * @return the list of fields comprising the schema
	 */
	protected List<Field<?>> defineFields() {
		return new FieldFinder(this, DefineAuthenticationSchemaScope.class).allDeclaredFields();
	}

}
