/*
 * Declares the repository connection fields for an RRC server as public constants. These are the
 * location, required username and password, proxy and throttling settings, and an optional Global
 * Configuration Management URI mapped to the GC configuration template.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class RrcRepositorySchema extends DefineRepositorySchemaOperation {
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField()
			.description("Location could be in the form https://rrcserver.com/rm").create();
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).required()
			.create();
	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).required()
			.create();
	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().identity("proxy-setting")
			.create();
	/**
	 * Not marked required, unlike the credentials. Its description says it is needed only when
	 * streams are used.
	 */
	public static final Field<URI> GC_CONFIGURATION_LOCATION = Fields.newUriField()
			.mapsTo(RrcFieldTemplates.GC_CONFIGURATION)
			.description(
					"Location of Global Configuration Management (Example: https://server.com/gc). Required if streams are being used.")
			.create();
	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();
}
