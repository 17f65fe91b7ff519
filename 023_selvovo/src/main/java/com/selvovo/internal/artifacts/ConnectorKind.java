/*
 * Wraps a connector kind string after checking that it is non-empty and holds only ASCII letters,
 * digits and dots. toString returns the string unchanged.
 */
package com.selvovo.internal.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.regex.Pattern;

public class ConnectorKind {
	/**
	 * For example, "tasks.local" passes, while "my kind" fails because of the space.
	 */
	private static final Pattern VALID_CONNECTOR_KIND_PATTERN = Pattern.compile("^[a-zA-Z0-9\\.]+$");

	private final String kind;

	public ConnectorKind(String kind) {
		// The field is assigned before the check, but a failed check throws from the constructor,
		// so no invalid instance is returned.
		this.kind = kind;
		checkConnectorKind(kind);
	}

	private String checkConnectorKind(String kind) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(kind), "Must provide a connector kind");
		Preconditions.checkArgument(VALID_CONNECTOR_KIND_PATTERN.matcher(kind).matches(),
				"Connector kind must only contain characters from the set [a-zA-Z0-9.]");
		return kind;
	}

	@Override
	public String toString() {
		return kind;
	}
}
