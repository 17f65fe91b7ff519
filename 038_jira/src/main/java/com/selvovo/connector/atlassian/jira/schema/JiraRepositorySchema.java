/*
 * Declares the connection settings for a Jira repository as static field constants built through
 * the Fields builders. The location accepts only http and https URLs, and the username and
 * password are required and map to the standard repository credential fields. The optional add-on
 * credentials each get their own identity and label, and the tokens and secrets among them are
 * marked secret. A free-text service desk type mapping setting and the standard proxy and
 * throttling settings complete the set.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class JiraRepositorySchema extends DefineRepositorySchemaOperation {

    /**
     * Only URLs with an http or https scheme are accepted for the repository location.
     */
    public static final Field<URI> LOCATION = Fields.newRepositoryLocationField()
            .urlWithSchemes("http", "https")
            .create();

    public static final Field<String> USERNAME = Fields.newStringField()
            .mapsTo(RepositoryFields.USERNAME)
            .required()
            .create();

    public static final Field<String> PASSWORD = Fields.newStringField()
            .mapsTo(RepositoryFields.PASSWORD)
            .required()
            .create();

    /**
     * required() is not called, so this key can be left empty, unlike the username and password.
     */
    public static final Field<String> ZEPHYR_ACCESS_KEY = Fields.newStringField()
            .identity("zephyr-access-key")
            .label("Zephyr Access Key")
            .description("Access key for Zephyr for Jira Cloud add-on")
            .create();

    /**
     * secret() is set here, while the paired access key above is left as plain text.
     */
    public static final Field<String> SHARED_SECRET = Fields.newStringField()
            .identity("zephyr-shared-secret")
            .label("Zephyr Shared Secret")
            .description("Shared secret for Zephyr for Jira Cloud add-on")
            .secret()
            .create();

    public static final Field<String> XRAY_CLOUD_CLIENT_ID = Fields.newStringField()
            .identity("xray-cloud-client-id")
            .label("Xray Cloud Client ID")
            .description("Client ID for Xray Cloud add-on")
            .create();

    public static final Field<String> XRAY_CLOUD_CLIENT_SECRET = Fields.newStringField()
            .identity("xray-cloud-client-secret")
            .label("Xray Cloud Client Secret")
            .description("Client secret for Xray Cloud add-on")
            .secret()
            .create();

    public static final Field<String> TEMPO_API_TOKEN = Fields.newStringField()
            .identity("tempo-api-token")
            .label("Tempo Cloud API Token")
            .description("Tempo API token for Jira Cloud plugin")
            .secret()
            .create();

    /**
     * The format described here uses the same delimiters that JiraServiceDeskTypeMappingsParser
     * splits on: semicolon between projects, colon after the project, comma between pairs and
     * equals within a pair. A backslash before any of these keeps it literal, and the service desk
     * type is on the left of each pair.
     */
    public static final Field<String> SERVICE_DESK_TYPE_MAPPINGS = Fields.newStringField()
            .identity("service-desk-type-mappings")
            .label("Service Desk Type Mappings")
            .description(
                    "To create a Service Desk request for an artifact synced into a Service Desk project, please provide the Jira & Service Desk artifact type pairs for each project using the following format: "
                            + "\"Project A: Artifact Type in Service Desk = Artifact Type in Jira, Artifact Type 2 in Service Desk = Artifact Type 2 in Jira; Project B: Artifact Type 2 in Service Desk = Artifact Type 2 in Jira\". "
                            + "Note: If the following characters are included in the project or artifact type names (: ; , =),  they must be escaped with a preceding backslash (\\).")
            .create();

    /**
     * Proxy and throttling use the dedicated builders with their defaults, with no identity or
     * label set here.
     */
    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField()
            .create();
    public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField()
            .create();

}
