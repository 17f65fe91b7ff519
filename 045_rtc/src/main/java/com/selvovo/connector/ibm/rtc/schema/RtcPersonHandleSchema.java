/*
 * Declares USER_ID on a subclass of DefinePersonHandleSchemaOperation. It is a required, read-only
 * string field mapped to PersonFields.ID.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

/**
 * Extend the default PersonHandleSchema to include an RTC userId.
 * 
 */
public class RtcPersonHandleSchema extends DefinePersonHandleSchemaOperation {

    /**
     * Unlike the fields in RtcFields, it sets no identity or label, only the mapping and the two
     * flags.
     */
    public static final Field<String> USER_ID = Fields.newStringField() //
            .mapsTo(PersonFields.ID) //
            .readOnly() //
            .required() //
            .create();
}
