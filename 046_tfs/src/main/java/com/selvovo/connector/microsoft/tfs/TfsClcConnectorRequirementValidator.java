/*
 * Reports which requirements for the TFS command-line client libraries are unmet, as a list
 * holding one requirement or none. It first probes for a known client class, then reads the
 * client's version properties and compares the version string exactly with a fixed constant. A
 * missing class or properties file yields the missing requirement, a mismatch yields the
 * wrong-version one, and a match yields an empty list.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.ConnectorRequirements;
import com.selvovo.artifacts.ZipFileRequirementBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class TfsClcConnectorRequirementValidator extends TfsConnectorRequirementValidator {

	private static final String EXPECTED_TFS_CLC_VERSION = "15.105.0-SNAPSHOT";

	List<ConnectorRequirement<?>> getUnsatisfiedClcRequirements() {
		if (!isClassAvailable("com.microsoft.alm.visualstudio.services.webapi.ApiResourceLocation")) {
			return Arrays.asList(missingClcRequirement());
		} else {
			return checkClcVersion();
		}
	}

	private ConnectorRequirement<?> missingClcRequirement() {
		return createClcRequirement(
				"Please provide the Team Foundation Server Command-Line Client version 14.136.0. TEE-CLC-14.136.0.zip can be obtained from https://github.com/Microsoft/team-explorer-everywhere/releases/tag/14.136.0 .");
	}

	@SuppressWarnings("deprecation")
	private List<ConnectorRequirement<?>> checkClcVersion() {
		Properties versionProperties = getProperties("com/microsoft/alm/client/client.properties");
		if (versionProperties == null) {
			return Arrays.asList(missingClcRequirement());
		} else {
			if (!isClcExpectedVersion(versionProperties)) {
				return Arrays.asList(wrongClcVersionRequirement());
			}
		}
		return Collections.emptyList();
	}

	private static boolean isClcExpectedVersion(Properties versionProperties) {
		// A properties file without a version key falls back to "0", which never equals the
		// constant, so it is reported as a wrong version rather than a missing client.
		String version = versionProperties.getProperty("version", "0");
		return EXPECTED_TFS_CLC_VERSION.equals(version);
	}

	private ConnectorRequirement<?> wrongClcVersionRequirement() {
		return createClcRequirement("Please provide the Team Foundation Server Command-Line Client version "
				+ "14.136.0. A different version has been detected on your system."
				+ " TEE-CLC-14.136.0.zip can be obtained from https://github.com/Microsoft/team-explorer-everywhere/releases/tag/14.136.0 .");
	}

	@SuppressWarnings("deprecation")
	private ConnectorRequirement<?> createClcRequirement(String message) {
		ZipFileRequirementBuilder builder = ConnectorRequirements.newZipFileRequirement(message);
		// Only jars named alm-vss-client-*.jar directly under a TEE-CLC-* folder's lib directory
		// are taken, keeping just the file name: TEE-CLC-x/lib/alm-vss-client-y.jar maps to
		// alm-vss-client-y.jar.
		builder.mapFiles("TEE-CLC-[^/]+/lib/(alm-vss-client-.*\\.jar)", "$1");
		return builder.create();
	}
}
