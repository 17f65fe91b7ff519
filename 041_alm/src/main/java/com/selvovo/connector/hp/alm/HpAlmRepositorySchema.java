/*
 * Fields of the repository connection form for ALM. Location, username and comment strategy are
 * required. Password, comment date format, comment time zone, proxy and throttling settings are
 * not.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.net.URI;

public class HpAlmRepositorySchema extends DefineRepositorySchemaOperation {

    public static final Field<URI> LOCATION = Fields.newRepositoryLocationField()
            .description("Location should be in the form https://hostname/qcbin")
            .urlWithSchemes("http", "https").pathEndsWith("/qcbin").create();

    /**
     * Required, while PASSWORD below is not.
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
            .required().create();

    public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
            .create();

    /**
     * The one required connector-specific setting; it chooses between a single rich text field and
     * separate comment entries.
     */
    public static final Field<ValueWithLabel> COMMENT_STRATEGY = Fields.newValueWithLabelField().identity("comment-strategy")
            .label("Comment Handling")
            .description(
                    "Comments can either be treated as a single rich text field or as proper comments with separate entries. "
                            + "See Connector Docs (https://docs.connector-vendor.example/connector-documentation) for additional information.")
            .required().create();

    /**
     * Optional; when empty, comments are parsed with M/d/yyyy.
     */
    public static final Field<ValueWithLabel> COMMENT_DATE_FORMAT = Fields.newValueWithLabelField()
            .identity("comment-date-format")
            .label("Comment Date Format")
            .description(
                    "The preferred date format comments will be parsed with. If left empty, the default format is "
                            + "M/d/yyyy" + ".").create();

    /**
     * Optional; when empty, the service's local time zone is used. Changing it after comments have
     * been processed can duplicate existing comments.
     */
    public static final Field<ValueWithLabel> COMMENT_TIME_ZONE = Fields.newValueWithLabelField().identity("comment-time-zone")
            .label("Override Comment Time Zone")
            .description("Optional value that defines the time zone used when determining comment creation dates. "
                    + "If left empty, the default value is the local time zone of the Tasktop service "
                    + "(not the time zone of the Micro Focus ALM server). "
                    + "WARNING: changing this value after comments have been processed can result in duplication "
                    + "of existing comments. Refer to connector documentation for more information.").create();

    /**
     * Standard proxy and throttling settings fields, with no ALM-specific options.
     */
    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

    public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();
}
