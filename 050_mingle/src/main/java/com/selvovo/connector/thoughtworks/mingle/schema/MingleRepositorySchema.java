/*
 * Lists the repository settings a Mingle connection takes (location, user name, password and
 * proxy), along with messages about the form of cloud URLs.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;

import java.net.URI;

/**
 * Defines all aspects of a repository schema for Mingle
 * 
 * 
 */
public class MingleRepositorySchema extends DefineRepositorySchemaOperation {
    /**
     * Used as the description text of the location field.
     */
    public static final String CLOUD_URL_FORMAT_MSG = "Mingle cloud URLs should follow the pattern 'your-company.mingle-api.thoughtworks.com'.";
    /**
     * Message text telling users that cloud URLs need https rather than http.
     */
    public static final String URL_HTTPS_MSG = "Mingle cloud URLs should contain 'https' instead of 'http'.";

    public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().description(CLOUD_URL_FORMAT_MSG)
            .create();

    /**
     * User name and password are plain string fields mapped onto the shared repository slots, and
     * neither is marked required.
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).create();

    public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).create();

    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

}
