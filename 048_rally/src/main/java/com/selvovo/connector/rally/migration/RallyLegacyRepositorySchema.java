/*
 * Declares the legacy repository connection fields. The repository migration treats a schema
 * holding both LOCATION and USERNAME as one to migrate, then reads USERNAME as the API key.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;

import java.net.URI;

/**
 * Definition of legacy fields used in the old RepositorySchema automatic migration.
 */
public class RallyLegacyRepositorySchema extends DefineRepositorySchemaOperation {

	/**
	 * Only https URLs are accepted as the location.
	 */
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField()//
			.identity("location")//
			.urlWithSchemes("https")//
			.description("Location should be in the form https://rally1.rallydev.com")//
			.create();

	/**
	 * Username and password map to the standard repository fields, keyed by lowercase identities.
	 */
	public static final Field<String> USERNAME = Fields.newStringField()//
			.mapsTo(RepositoryFields.USERNAME)//
			.identity("username")//
			.create();

	public static final Field<String> PASSWORD = Fields.newStringField()//
			.mapsTo(RepositoryFields.PASSWORD)//
			.identity("password")//
			.create();

	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField()//
			.identity("proxy-settings")//
			.create();

	/**
	 * Not marked required, so the default SCM type may be left empty.
	 */
	public static final Field<String> SCM_REPOSITORY_TYPE = Fields.newStringField()//
	.identity("scmRepositoryType")//
	.label("Default SCM Repository Type")//
	.description("Fill in a default SCM repository type (ie. \"git\") if SCM repository creation should be enabled")//
	.create();

}
