/*
 * Builds the single authentication-settings field and maps it to
 * RepositoryFields.AUTHENTICATION_SETTINGS in the constructor, so every instance targets that
 * repository field.
 */
package com.selvovo.artifacts.spi.schema;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.RepositoryFields;

@NoExtend
public class AuthenticationSettingsFieldBuilder extends
        FieldBuilder<AuthenticationSettings, AuthenticationSettingsFieldBuilder> {

    protected AuthenticationSettingsFieldBuilder() {
        super(AuthenticationSettings.class);
        mapsTo(RepositoryFields.AUTHENTICATION_SETTINGS);
    }

    /**
     * Private, so copies are made only through copy(), which hands this builder's state to
     * FieldBuilder's copy constructor.
     */
    private AuthenticationSettingsFieldBuilder(AuthenticationSettingsFieldBuilder copy) {
        super(copy);
    }

    @Override
    public AuthenticationSettingsFieldBuilder copy() {
        return new AuthenticationSettingsFieldBuilder(this);
    }
}
