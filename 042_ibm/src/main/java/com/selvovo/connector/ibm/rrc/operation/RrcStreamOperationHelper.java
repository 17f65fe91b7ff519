/*
 * Static checks for configuration context. An entity has configuration context when its
 * CONFIGURATION attribute is present and has the resourceUri property, and in that case the
 * repository must define a global configuration location.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;

public class RrcStreamOperationHelper {

	private RrcStreamOperationHelper() {
		// Not used
	}

	public static void verifyGcLocation(Entity entity, ArtifactRepository repository) {
		if (hasConfigurationContext(entity)) {
			// Fails with IllegalStateException only for entities with configuration context; for
			// other entities the repository is never read.
			Preconditions.checkState(repository.getAttribute(RrcFieldTemplates.GC_CONFIGURATION) != null,
					"No global configuration application location defined in repository.");
		}
	}

	public static boolean hasConfigurationContext(Entity entity) {
		return entity.getAttribute(RrcFieldTemplates.CONFIGURATION) != null
				&& entity.getAttributeChecked(RrcFieldTemplates.CONFIGURATION)
						.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri");

	}

}
