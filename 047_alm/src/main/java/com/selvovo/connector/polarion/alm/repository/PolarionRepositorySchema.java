/*
 * Declares the settings a Polarion repository connection is configured with: a location,
 * credentials, and proxy and throttling settings, each built with the Fields builders.
 */
package com.selvovo.connector.polarion.alm.repository;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class PolarionRepositorySchema extends DefineRepositorySchemaOperation {
    /**
     * The builder limits the location to the http and https schemes and to paths ending in
     * /polarion.
     */
    public static final Field<URI> LOCATION = Fields.newRepositoryLocationField()
            .urlWithSchemes("http", "https").pathEndsWith("/polarion").create();
    /**
     * Username and password map onto the framework's standard credential fields and are marked
     * required, while the proxy and throttling fields carry no required flag.
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
            .required().create();
    public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
            .required().create();
    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();
    public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();

}
