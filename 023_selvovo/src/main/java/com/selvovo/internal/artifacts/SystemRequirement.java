/*
 * Decides once, at construction, whether the running JVM's system properties match any of the
 * given system specs, and fixes the requirement's message to say so.
 */
package com.selvovo.internal.artifacts;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.ConnectorRequirement;

import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;

/**
 * A requirement for a specific operating system and/or architecture.
 */
public class SystemRequirement extends ConnectorRequirement<Void> {

	static String createMessage(final boolean fulfilled, final List<SystemRequirementSpec> systems) {
		if (fulfilled) {
			return MessageFormat.format("The current operating system is supported. Supported systems are: {0}",
					Joiner.on(", ").join(systems));
		}
		return MessageFormat.format(
				"This connector is not supported on the current operating system. Supported systems are: {0}",
				Joiner.on(", ").join(systems));
	}

	static boolean isFulfilled(final Properties properties, final List<SystemRequirementSpec> systems) {
		checkNotNull(properties);
		checkNotNull(systems);
		// An empty spec list is rejected with IllegalArgumentException. The public constructor
		// evaluates this check before createMessage, so no message is ever built for an empty
		// list.
		checkArgument(!systems.isEmpty());

		// The first spec that supports the properties decides the result; spec order only affects
		// how soon the loop stops.
		for (SystemRequirementSpec system : systems) {
			if (system.supports(properties)) {
				return true;
			}
		}
		return false;
	}

	private final boolean fulfilled;

	public SystemRequirement(final List<SystemRequirementSpec> systems) {
		this(isFulfilled(System.getProperties(), systems), systems);
	}

	private SystemRequirement(final boolean fulfilled, final List<SystemRequirementSpec> systems) {
		super(Void.class, createMessage(fulfilled, systems));
		this.fulfilled = fulfilled;
	}

	public boolean isFulfilled() {
		return fulfilled;
	}
}
