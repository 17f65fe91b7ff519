/*
 * Declares the settings form for legacy basic login: two required string fields, username and
 * password, with the password marked secret. Their identities also serve as the ids of the state
 * keys in JiraLegacyBasicAuthentication.
 */
package com.selvovo.connector.atlassian.jira.authentication.legacy.basic;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

import java.util.List;

public class JiraLegacyBasicAuthenticationSchema extends DefineAuthenticationSchema {

    public static final Field<String> USERNAME = Fields.newStringField().identity("username").label("Username")
            .description("Login User").required().create();

    public static final Field<String> PASSWORD = Fields.newStringField().identity("password").label("Password")
            .secret().description("Login Password").required().create();

    @Override
    @Blocking
    protected List<Field<?>> defineFields(AuthenticationSchemaScope scope) {
        // Returns an immutable list with the username field first and the password field second.
        return ImmutableList.<Field<?>> of(USERNAME, PASSWORD);
    }

}
