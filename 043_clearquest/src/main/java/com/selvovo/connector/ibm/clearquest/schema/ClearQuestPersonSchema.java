/*
 * Defines the full person schema from the user fields plus the shared database field.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;

import java.util.List;

/**
 * Definition of the users schema
 */
public class ClearQuestPersonSchema extends DefinePersonSchemaOperation {
    /**
     * The order is full name, email, login name, user name, then database, and the list is
     * immutable.
     */
    @Override
    protected List<Field<?>> defineSchema() {
        return ImmutableList.of(ClearQuestPersonFields.FULL_NAME, ClearQuestPersonFields.EMAIL,
                ClearQuestPersonFields.LOGIN_NAME, ClearQuestPersonFields.USER_NAME, ClearQuestFields.DB);
    }
}
