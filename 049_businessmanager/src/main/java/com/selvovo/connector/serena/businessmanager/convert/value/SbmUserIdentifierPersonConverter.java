/*
 * Converts between SBM user identifiers and person handles. Reading passes the identifier's id and
 * display name to the shared person helper, which yields null for unusable ids. Writing reads the
 * handle's ID, applies the same numeric check as the person converter and wraps the id in a new
 * identifier, so the display name is not carried back.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain UserIdentifier}s to and from {@linkplain PersonHandle}s containing a {@linkplain PersonFields#ID} value and a {@linkplain PersonFields#DISPLAY_NAME}
 *
 * This converter will convert to a PersonHandle with id and display name
 */
public class SbmUserIdentifierPersonConverter implements ToEntityValueConverter<UserIdentifier, PersonHandle>, ToModelValueConverter<PersonHandle, UserIdentifier> {

    @Inject
    private PersonHandleBuilder builder;

    @Nullable
    @Override
    public PersonHandle toEntityValue(Entity context, Field<PersonHandle> path, UserIdentifier value) {
            // Ids the helper rejects, such as blank ones, "0" or ones starting with "G", give
            // null.
            return SbmPersonConversionHelper.createPersonHandle(value.getId(), value.getDisplayName(), builder);
    }

    @Nullable
    @Override
    public UserIdentifier toModelValue(Entity context, Field<PersonHandle> path, PersonHandle value) {
        String personId = value.getAttributeChecked(PersonFields.ID);
        // A non-numeric or negative id throws a validation error naming this field instead of
        // producing an identifier.
        SbmPersonConverter.validatePersonId(personId, path);
        return new UserIdentifier(personId);
    }
}
