/*
 * Supplies the project-specific pieces to the generic write-bus builder. It says how the finished
 * stock fields, custom columns and sub-objects become a project data bus, and which field holds
 * the project's external id.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class CaPpmWriteProjectNikuDataBusBuilder extends
		CaPpmWriteGenericObjectNikuDataBusBuilder<CaPpmWriteProjectNikuDataBus> {
	
	@Override
	protected CaPpmWriteProjectNikuDataBus buildNikuDataBus(
			Map<QName, String> stockFields,
			List<CaPpmWriteCustomInfoColumnValue> customColumns,
			List<CaPpmWriteSubObjectInstance> subObjects) {
		// Nests the three inputs as one Project inside Projects inside the bus, using the Project
		// constructor that keeps sub-objects.
		return new CaPpmWriteProjectNikuDataBus(new CaPpmWriteProjectNikuDataBusProjects(new CaPpmWriteProjectNikuDataBusProject(
				stockFields, customColumns, subObjects)));
	}

	@Override
	protected Field<?> externalIdField() {
		return CaPpmProject.externalId().create();
	}

}
