/*
 * Reads the server's modification timestamp text as a time-based revision. It always uses the full
 * date-and-time pattern shared with SbmDateConverter, regardless of the field's precision.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a server specific string timestamp to a Revision
 * 
 * 
 */
public class SbmFieldValueToRevisionConverter implements ToEntityValueConverter<SbmFieldValue, Revision> {

    @Override
    @Nullable
    public Revision toEntityValue(Entity entity, Field<Revision> field, SbmFieldValue value) {
        Date modifiedDate = SbmDateConverter.convertToTypedValue("yyyy-MM-dd'T'HH:mm:ss+00:00",
                value);

        // Null or empty timestamp text yields no revision, instead of a revision built from a null
        // date.
        return (modifiedDate == null) ? null : Revision.timeBased(modifiedDate);
    }

}
