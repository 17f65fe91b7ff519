/*
 * Registers a guard on the requirement parent field template with the operation concurrency
 * configuration, so the framework's concurrency handling covers changes to that field.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;

public class HpAlmConcurrencyConfigurator extends Configurator<OperationConcurrencyConfiguration> {

	@Override
	public void configure(OperationConcurrencyConfiguration configurable) {
		// Guard concurrent changes of a requirement's parent.
		configurable.guardConcurrentAccess(new FieldTemplate[] { HpAlmFieldTemplates.REQUIREMENT_PARENT });
	}

}
