package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.net.URI;

/**
 * The location must use http or https and its path must end in /qcbin. The username, password and
 * comment strategy are required; the comment date format is optional.
 */
public class AlmRepositorySchema extends DefineRepositorySchemaOperation {

    /**
     * The location of the Repository.
     *
     */
    public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().description(
            "Location should be in the form http://hostname/qcbin")
            .urlWithSchemes("http", "https")
            .pathEndsWith("/qcbin").create();

    /**
     * The credentials to be used to access the Repository.
     * 
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).required()
            .create();
    /**
     * Like the username, the password maps to the common repository credential field.
     */
    public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).required()
            .create();

    /**
     * Determines how ALM handles adding comments.
     * 
     */
    public static final Field<ValueWithLabel> COMMENT_STRATEGY = Fields.newValueWithLabelField().identity(
            "comment-strategy").label("Comment Handling").required().create();

    /**
     * Determines the date format used for comments.
     * 
     */
    public static final Field<ValueWithLabel> COMMENT_DATE_FORMAT = Fields.newValueWithLabelField().identity(
            "comment-date-format").label("Comment Date Format").create();

    /**
     * The proxy settings to be used to access the Repository.
     * 
     */
    public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

}
