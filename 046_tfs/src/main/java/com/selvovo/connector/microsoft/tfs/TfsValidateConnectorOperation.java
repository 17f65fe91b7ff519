/*
 * Checks connector requirements only when the TFS SDK is available. Unsatisfied SDK and CLC
 * requirements are gathered and returned, and the native library path is initialized only when
 * none remain. Without the SDK, no requirements are reported.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.spi.ValidateConnectorOperation;
import com.selvovo.connector.microsoft.tfs.connection.TfsNativeLibraryPathInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TfsValidateConnectorOperation extends ValidateConnectorOperation {
	@Override
	protected List<ConnectorRequirement<?>> validate() {
		if (shouldValidatePresenceOfTfsSdk()) {
			return performValidation();
		} else {
			return Collections.emptyList();
		}
	}

	private boolean shouldValidatePresenceOfTfsSdk() {
		return TfsSdkAvailability.isTfsSdkAvailable();
	}

	private List<ConnectorRequirement<?>> performValidation() {
		List<ConnectorRequirement<?>> requirements = new ArrayList<>();
		requirements.addAll(new TfsSdkConnectorRequirementValidator().getUnsatisfiedSdkRequirements());
		requirements.addAll(new TfsClcConnectorRequirementValidator().getUnsatisfiedClcRequirements());
		// Returning early keeps the native library path from being initialized while requirements
		// are unmet.
		if (!requirements.isEmpty()) {
			return requirements;
		}

		new TfsNativeLibraryPathInitializer().initialize();
		return Collections.emptyList();
	}

}
