/*
 * Declares the settings a user gives to connect to an SBM repository: its location, a required
 * username and password mapped to the standard repository fields, and proxy and throttling
 * settings.
 */
package com.selvovo.connector.serena.businessmanager;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

/**
 * The schema consists of these public static Field constants.
 */
public class SbmRepositorySchema extends DefineRepositorySchemaOperation {
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();

	/**
	 * The required() step makes USERNAME and PASSWORD mandatory; mapsTo ties each to the common
	 * RepositoryFields entry.
	 */
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).required()
			.create();
	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).required()
			.create();
	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();

}
