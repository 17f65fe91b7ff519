/*
 * Defines the person handle schema as the login name plus the database field from
 * ClearQuestFields.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;

import java.util.List;

/**
 * Definition of the user handle schema
 */
public class ClearQuestPersonHandleSchema extends DefinePersonHandleSchemaOperation {
    /**
     * Returns an immutable list with the login name first, then the database.
     */
    @Override
    protected List<Field<?>> defineSchema() {
        return ImmutableList.of(ClearQuestPersonFields.LOGIN_NAME, ClearQuestFields.DB);
    }
}
