/*
 * Lists the settings a Rally repository connection asks for. These are an https-only location, a
 * username and password mapped to the shared repository credential fields, proxy and throttling
 * settings, and an optional default SCM repository type. None of these fields is marked required.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class RallyRepositorySchema extends DefineRepositorySchemaOperation {

    /**
     * urlWithSchemes("https") limits accepted locations to the https scheme, so an http URL is
     * rejected.
     */
    public static final Field<URI> LOCATION = Fields
            .newRepositoryLocationField()
            .identity("location").urlWithSchemes("https") //$NON-NLS-1$
            .description("Location should be in the form https://rally1.rallydev.com").create(); //$NON-NLS-1$

    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
            .identity("username")
            .description("Please Note: API Keys entered in this field are not encrypted. API Key based authentication should use the \"API Key Access\" option instead.")
            .create();

    public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
            .identity("password").create();

    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().identity("proxy-settings")
            .create();

    /**
     * When this is non-null, the schema retriever adds an SCM type field to changeset schemas.
     * When it is null, that field is never built.
     */
    public static final Field<String> SCM_REPOSITORY_TYPE = Fields.newStringField().identity("scmRepositoryType")
            .label("Default SCM Repository Type")
            .description("Fill in a default SCM repository type (ie. \"git\") if SCM repository creation should be enabled").create();

    /**
     * Unlike the other fields, this one sets no identity or mapping of its own.
     */
    public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();

}
