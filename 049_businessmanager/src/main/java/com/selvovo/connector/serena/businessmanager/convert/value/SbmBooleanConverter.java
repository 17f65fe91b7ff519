/*
 * Maps booleans to the server's "1"/"0" text form and back.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;

public class SbmBooleanConverter implements ToEntityValueConverter<SbmFieldValue, Boolean>,
        ToModelValueConverter<Boolean, SbmFieldValue> {

    @Override
    public SbmFieldValue toModelValue(Entity entity, Field<Boolean> field, Boolean value) {
        return new SbmFieldValue(value ? "1" : "0");
    }

    @Override
    public Boolean toEntityValue(Entity entity, Field<Boolean> field, SbmFieldValue value) {
        // Only the exact string "1" reads as true; "0", "true", an empty string and a null
        // internal value all read as false.
        return "1".equals(value.getInternalValue()) ? true : false;
    }

}
