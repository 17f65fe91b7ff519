/*
 * JSON serializer for AuthenticationSettings on the entity base with default Gson settings;
 * instances come only from instance(), as the constructor is private.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.authentication.AuthenticationSettings;

@NoExtend
public class AuthenticationSettingsSerializer extends AbstractEntitySerializer<AuthenticationSettings> {

    public static AuthenticationSettingsSerializer instance() {
        return new AuthenticationSettingsSerializer();
    }

    private AuthenticationSettingsSerializer() {
        super(AuthenticationSettings.class);
    }
}
