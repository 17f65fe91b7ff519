/*
 * Concrete AuthenticationSchemaScope that passes its schema to the superclass and adds nothing of
 * its own.
 */
package com.selvovo.internal.artifacts.authentication;

import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.schema.Schema;

public class DefaultAuthenticationSchemaScope extends AuthenticationSchemaScope {

    public DefaultAuthenticationSchemaScope(Schema schema) {
        super(schema);
    }

}
