/*
 * Converts between person handles and SBM field values holding a numeric user id. Writing to SBM
 * reads the handle's ID and rejects anything that is not a non-negative whole number with a
 * validation error. Reading from SBM hands the internal id and display value to the shared person
 * helper, which may return null. The static id check is also used by the user-identifier
 * converter.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.google.common.primitives.Longs;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@linkplain PersonHandle}s containing a {@linkplain PersonFields#ID} value to and from
 * {@linkplain SbmFieldValue}s
 */
public class SbmPersonConverter implements ToEntityValueConverter<SbmFieldValue, PersonHandle>,
        ToModelValueConverter<PersonHandle, SbmFieldValue> {

    @Inject
    private PersonHandleBuilder builder;

    @Nullable
    @Override
    public SbmFieldValue toModelValue(Entity context, Field<PersonHandle> path, PersonHandle person) {
        String personId = person.getAttributeChecked(PersonFields.ID);
        // Validation runs before the field value is built, so a bad id throws instead of being
        // sent to SBM.
        validatePersonId(personId, path);

        return new SbmFieldValue(personId);
    }

    @Nullable
    @Override
    public PersonHandle toEntityValue(Entity context, Field<PersonHandle> path, SbmFieldValue value) {
        // The internal value is used as the user id and the display value as the name; ids the
        // helper rejects, such as "0", become null.
        return SbmPersonConversionHelper.createPersonHandle(value.getInternalValue(), value.getDisplayValue(), builder);
    }

    public static void validatePersonId(String personId, Field<?> field) {
        if (containsNonDigits(personId)) {
            ValidationStatus status = new ValidationStatus();
            // Doubled single quotes are MessageFormat's escape for a literal quote, so the id
            // "abc" gives the message Id 'abc' is not a valid person id.
            status.addError(MessageFormat.format("Id ''{0}'' is not a valid person id", personId), new Field<?>[] { field });
            throw new ValidationException(status);
        }
    }

    private static boolean containsNonDigits(String personId) {
        // Longs.tryParse returns null for text that is not a decimal long or that overflows; for
        // example "12" passes, "-5" fails the sign test, and "1a" or "" fail as null.
        return Longs.tryParse(personId) == null || Longs.tryParse(personId) < 0;
    }

}
