/*
 * Search-definition migration that changes nothing: migrate leaves migratedEntity exactly as the
 * base operation supplies it.
 */
package com.selvovo.connector.versionone.operation.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class VersionOneMigrateSearchDefinition extends MigrateEntityOperation<SearchDefinition> {

    @Override
    protected void migrate(SearchDefinition oldSearchDefinition, MutableEntity migratedEntity) {

    }
}
