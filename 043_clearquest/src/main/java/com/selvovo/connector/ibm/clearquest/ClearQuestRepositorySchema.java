/*
 * Defines the settings a user supplies for a ClearQuest repository: location, credentials, the
 * ClearQuest repository name, optional test databases and attachment field, plus proxy and
 * throttling. Each field maps to a field template so other code reads the values through the
 * repository's attributes. Fields marked required must be filled in; all others may be left empty.
 */
package com.selvovo.connector.ibm.clearquest;

import static com.selvovo.artifacts.spi.schema.Fields.newProxySettingsField;
import static com.selvovo.artifacts.spi.schema.Fields.newRepositoryLocationField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newThrottlingSettingsField;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;

import java.net.URI;

public class ClearQuestRepositorySchema extends DefineRepositorySchemaOperation {

    /**
     * Server location; the concurrency configurator guards access keyed on this field.
     */
    public static final Field<URI> LOCATION = newRepositoryLocationField().create();

    /**
     * Required, so the Basic authentication header can always be built from a username.
     */
    public static final Field<String> USERNAME = newStringField().mapsTo(RepositoryFields.USERNAME).required().create();

    /**
     * Required name of the ClearQuest repository on the server.
     */
    public static final Field<String> REPOSITORY = newStringField().mapsTo(ClearQuestFieldTemplates.REPOSITORY)
            .description("The ClearQuest repository to connect to").required().create();

    /**
     * Kept as one comma-separated string, not a list; consumers must split it themselves.
     */
    public static final Field<String> TEST_DATABASE_LIST = newStringField()
            .mapsTo(ClearQuestFieldTemplates.TEST_DATABASES_LIST)
            .description("A comma separated list of test database names")
            .create();

    /**
     * Optional; when set, it names the attachment field that must exist on every artifact type
     * whose attachments are synchronized.
     */
    public static final Field<String> ATTACHMENT_ID = newStringField()
            .mapsTo(ClearQuestFieldTemplates.ATTACHMENT_FIELD_ID)
            .description(
                    "The name of the writable attachment field. The field must exist on all artifact types that require attachment synchronization.")
            .create();

    /**
     * Optional, unlike the username; a missing password is sent as empty in the Basic
     * authentication header.
     */
    public static final Field<String> PASSWORD = newStringField().mapsTo(RepositoryFields.PASSWORD).create();

    public static final Field<ProxySettings> PROXY_SETTINGS = newProxySettingsField().create();
    public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = newThrottlingSettingsField().create();

}
