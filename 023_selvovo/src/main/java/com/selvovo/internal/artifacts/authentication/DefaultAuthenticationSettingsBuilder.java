/*
 * Concrete AuthenticationSettingsBuilder that passes its schema to the superclass and adds nothing
 * else.
 */
package com.selvovo.internal.artifacts.authentication;

import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.schema.Schema;

public class DefaultAuthenticationSettingsBuilder extends AuthenticationSettingsBuilder {

    public DefaultAuthenticationSettingsBuilder(Schema schema) {
        super(schema);
    }

}
