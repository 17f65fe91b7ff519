/*
 * Declares which person fields the ClearQuest connector can search on: email, login name, user
 * name and full name, as one immutable set returned to the framework's capability definition.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;

import java.util.Set;

public class ClearQuestArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

    @Override
    protected Set<Field<?>> getSupportedPersonSearchFields() {
        return ImmutableSet.of(ClearQuestPersonFields.EMAIL, ClearQuestPersonFields.LOGIN_NAME,
                ClearQuestPersonFields.USER_NAME, ClearQuestPersonFields.FULL_NAME);
    }
}
