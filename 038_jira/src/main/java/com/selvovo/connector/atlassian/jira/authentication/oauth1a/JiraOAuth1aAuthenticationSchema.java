/*
 * Declares the four required settings for Jira OAuth 1.0a: a consumer key, an administrative user
 * id and password, and a private key. The user id and password are mapped onto the repository's
 * standard username and password fields. The password and the private key are marked secret.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.schema.Fields;

import java.util.List;

class JiraOAuth1aAuthenticationSchema extends DefineAuthenticationSchema {

    static final Field<String> CONSUMER_KEY = Fields.newStringField().label("Consumer Key").identity("consumer_key")
            .description("Consumer Key, as per OAuth 1.0a requirements.  Please refer to product documentation for details.")
            .required().create();

    /**
     * Unlike the consumer key and the private key, this field and the password below carry a
     * mapsTo link to a standard repository field.
     */
    static final Field<String> AUTHORIZATION_USER_ID = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
            .label("Authorization User ID").identity("authorization_user_id")
            .description("Administrative user id that can authorize incoming REST requests.  Please refer to product documentation for details.")
            .required().create();
    static final Field<String> AUTHORIZATION_PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
            .label("Authorization Password").identity("authorization_password")
            .description("Administrative password that can authorize incoming REST requests.  Please refer to product documentation for details.")
            .required().secret().create();

    /**
     * Line breaks are allowed so that PKCS#8 key text, which normally spans several lines, can be
     * entered as is.
     */
    static final Field<String> PRIVATE_KEY = Fields.newStringField().label("Private Key").identity("private_key")
            .description("Private Key, as per OAuth 1.0a/PKCS#8 format requirements.  Please refer to product documentation for details.")
            .required().secret().withLineBreaks().create();

    @Override
    @Blocking
    protected List<Field<?>> defineFields(AuthenticationSchemaScope scope) {
        // Returns an immutable list in this fixed order: consumer key, user id, password, private
        // key.
        return ImmutableList.<Field<?>> of(CONSUMER_KEY, AUTHORIZATION_USER_ID, AUTHORIZATION_PASSWORD, PRIVATE_KEY);
    }

}
