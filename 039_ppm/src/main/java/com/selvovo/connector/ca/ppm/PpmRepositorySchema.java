/*
 * Defines the repository settings the PPM connector reads: location, required username and
 * password mapped to the framework's standard fields, an optional tenant ID, and proxy settings.
 * PpmAuthenticationOperation reads these to log in.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;

import java.net.URI;

public class PpmRepositorySchema extends DefineRepositorySchemaOperation {

	public final static Field<URI> LOCATION = Fields.newRepositoryLocationField().create();

	/**
	 * required() makes these mandatory, matching authentication's use of getAttributeChecked.
	 */
	public final static Field<String> USERNAME = Fields.newStringField()
			.mapsTo(RepositoryFields.USERNAME).required().create();

	public final static Field<String> PASSWORD = Fields.newStringField()
			.mapsTo(RepositoryFields.PASSWORD).required().create();

	/**
	 * Tenant ID is optional; authentication sends an empty string when it is unset.
	 */
	public final static Field<String> TENANT_ID = Fields
			.newStringField().identity("tenant-id").label("Tenant ID").description("The Tenant ID").create();

	public final static Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

}
