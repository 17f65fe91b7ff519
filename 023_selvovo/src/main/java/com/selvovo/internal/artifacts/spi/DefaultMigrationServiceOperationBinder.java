/*
 * A migration operation binder that adds nothing; its constructor hands the binding collector to
 * MigrationServiceOperationBinder, which does the binding.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.internal.artifacts.binding.BindingCollector;

public class DefaultMigrationServiceOperationBinder extends MigrationServiceOperationBinder {

    public DefaultMigrationServiceOperationBinder(BindingCollector collector) {
        super(collector);
    }

}
