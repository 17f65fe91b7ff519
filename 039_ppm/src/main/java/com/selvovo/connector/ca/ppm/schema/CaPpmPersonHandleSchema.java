package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;

/**
 * Operation to define a person handle.
 */
public class CaPpmPersonHandleSchema extends DefinePersonHandleSchemaOperation {

    /**
     * 
     * @see com.selvovo.connector.ca.ppm.schema.CaPpmPersonFields#internalId()
     */
    public static final Field<Long> INTERNAL_ID = CaPpmPersonFields.internalId().create();

    /**
     * 
     * @see com.selvovo.connector.ca.ppm.schema.CaPpmPersonFields#fullName()
     */
    public static final Field<String> FULL_NAME = CaPpmPersonFields.fullName().create();

}
