/*
 * Registers the project template field with the concurrency configuration so that concurrent
 * access to it is guarded; no other field is registered.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

public class CaPpmConcurrencyConfigurator extends Configurator<OperationConcurrencyConfiguration> {

	@Override
	public void configure(OperationConcurrencyConfiguration configurable) {
		configurable.guardConcurrentAccess(CaPpmArtifactFields.PROJECT_TEMPLATE);
	}

}
