/*
 * Builds a full person from a server user record. The builder template and the conversions are
 * supplied through the constructor. Each convert call starts from a new empty builder derived from
 * that template, so people built in sequence share no attributes.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.connector.serena.businessmanager.model.UserInfo;
import com.selvovo.connector.serena.businessmanager.schema.SbmPersonSchema;

import org.eclipse.jdt.annotation.Nullable;

public class SbmFullPersonConverter {

    private final PersonBuilder storedBuilder;
    private final Conversions conversions;

    public SbmFullPersonConverter(PersonBuilder builder, Conversions conversions) {
        this.storedBuilder = builder;
        this.conversions = conversions;
    }

    @Nullable
    public Person convert(@Nullable UserInfo user) {
        if (user != null) {
            PersonBuilder builder = storedBuilder.newEmptyBuilder();
            ToEntityValueConversion conversion = conversions.forEntity(builder);
            // Identity comes from the nested user identifier: its id, display name and login id,
            // with the login id stored as USERNAME. Email and phone number come from the record
            // itself.
            conversion.convert(user.getUserIdentifier().getId()).applyTo(PersonFields.ID);
            conversion.convert(user.getUserIdentifier().getDisplayName()).applyTo(PersonFields.DISPLAY_NAME);
            conversion.convert(user.getUserIdentifier().getLoginId()).applyTo(PersonFields.USERNAME);
            conversion.convert(user.getEmail()).applyTo(PersonFields.EMAIL);
            conversion.convert(user.getPhoneNumber()).applyTo(SbmPersonSchema.PHONE_NUMBER);

            return builder.create();
        }

        return null;
    }
}
