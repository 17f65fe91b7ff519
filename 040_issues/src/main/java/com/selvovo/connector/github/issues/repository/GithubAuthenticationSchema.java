/*
 * Defines the single setting for token login: a required, secret string field named bearer-token.
 * GithubAuthentication reads this field, and its identity also names the token state key.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

public class GithubAuthenticationSchema extends DefineAuthenticationSchema {
    public static final Field<String> TOKEN = Fields.newStringField()
            .identity("bearer-token")
            .label("Personal Access Token")
            .description("The personal access token associated with the account profile and scopes you wish to use")
            .required()
            .secret().create();
}
