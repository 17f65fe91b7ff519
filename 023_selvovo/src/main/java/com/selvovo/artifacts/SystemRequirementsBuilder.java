/*
 * Collects the operating system and architecture pairs a connector supports and, on create(),
 * turns them into the list of requirements the current system fails. That list holds the single
 * SystemRequirement when it is not fulfilled and is empty otherwise.
 */
package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.internal.artifacts.SystemRequirement;
import com.selvovo.internal.artifacts.SystemRequirementSpec;

import java.util.ArrayList;
import java.util.List;

public class SystemRequirementsBuilder {
	public enum OperatingSystem {
		WINDOWS("Windows"), MACOSX("Mac OS X"), LINUX("Linux"), SOLARIS("Solaris"), UNKNOWN("Unknown");
		private final String label;

		OperatingSystem(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public enum SystemArchitecture {
		/**
		 * ANY has an empty label, so its toString prints nothing.
		 */
		JVM32("32-bit"), JVM64("64-bit"), ANY("");

		private final String label;

		SystemArchitecture(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final List<SystemRequirementSpec> supportedSystems = new ArrayList<>();

	protected SystemRequirementsBuilder() {

	}

	public SystemRequirementsBuilder supports(OperatingSystem os, SystemArchitecture arch) {
		// UNKNOWN is rejected with IllegalArgumentException; a null os throws NullPointerException
		// from the equals call.
		Preconditions.checkArgument(!os.equals(OperatingSystem.UNKNOWN), "Must not support an unknown system");
		supportedSystems.add(new SystemRequirementSpec(os, arch));
		return this;
	}

	public List<ConnectorRequirement<?>> create() {
		// At least one supports call must come before create().
		Preconditions.checkArgument(supportedSystems.size() > 0, "Must support at least one system");
		List<ConnectorRequirement<?>> unsupported = new ArrayList<>();
		SystemRequirement requirement = new SystemRequirement(supportedSystems);
		// Every collected pair goes into one requirement, which decides fulfilment as a whole.
		if (!requirement.isFulfilled()) {
			unsupported.add(requirement);
		}
		// An empty result means the requirement is met.
		return ImmutableList.copyOf(unsupported);
	}

}
