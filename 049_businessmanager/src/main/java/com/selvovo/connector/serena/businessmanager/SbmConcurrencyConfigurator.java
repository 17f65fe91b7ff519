/*
 * Configures operation concurrency with a single guard keyed on the standard repository location
 * field, so operations that share a location value are not run at the same time.
 */
package com.selvovo.connector.serena.businessmanager;

import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;

public class SbmConcurrencyConfigurator extends Configurator<OperationConcurrencyConfiguration> {

	@Override
	public void configure(OperationConcurrencyConfiguration configurable) {
		// guard operations on the same repository location against concurrent access
		configurable.guardConcurrentAccess(RepositoryFields.LOCATION);
	}

}
