/*
 * Concrete authentication settings built from a schema and an attribute holder. It also defines
 * the shared AUTHENTICATOR_ID field and a factory for new settings-field builders.
 */
package com.selvovo.internal.artifacts.authentication;

import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.AuthenticationSettingsFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.schema.AuthenticationSettingsFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.DefaultAuthenticationSettingsFieldBuilder;

public class DefaultAuthenticationSettings extends AuthenticationSettings {

    /**
     * String field mapped to AuthenticationSettingsFields.AUTHENTICATOR_ID with
     * restricted-visibility semantics. ArtifactServiceAuthenticator uses it as its whole schema
     * and stores the connector kind under it.
     */
    public static final Field<String> AUTHENTICATOR_ID = Fields.newStringField() // @formatter:off
            .mapsTo(AuthenticationSettingsFields.AUTHENTICATOR_ID)
            .semantics(StandardFieldSemantics.RESTRICTED_VISIBILITY)
            .create();

    public DefaultAuthenticationSettings(Schema schema, AttributeHolder attributeHolder) {
        super(schema, attributeHolder);
    }

    public static AuthenticationSettingsFieldBuilder newAuthenticationSettingsField() {
        // Each call returns a new builder instance.
        return new DefaultAuthenticationSettingsFieldBuilder();
    }

}
