/*
 * Tells the operation concurrency settings to guard concurrent access keyed on the repository
 * location field, so operations against the same ClearQuest location are coordinated by the
 * framework.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;

public class ClearQuestConcurrencyConfigurator extends Configurator<OperationConcurrencyConfiguration> {
    @Override
    public void configure(OperationConcurrencyConfiguration configurable) {
        configurable.guardConcurrentAccess(new FieldTemplate[] { RepositoryFields.LOCATION });
    }

}
