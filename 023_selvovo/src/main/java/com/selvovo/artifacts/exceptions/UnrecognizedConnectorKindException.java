/*
 * Unchecked IllegalArgumentException for an unmatched connector kind, keeping that kind for
 * getConnectorKind. The collection constructor sorts available kinds naturally and joins them with
 * commas: kind "foo" with ["svn", "git"] gives: Connector kind "foo" cannot be found; available
 * kinds: git, svn.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.text.MessageFormat;
import java.util.Collection;

public class UnrecognizedConnectorKindException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	private final String connectorKind;

	public UnrecognizedConnectorKindException(String connectorKind, String message) {
		// The message is checked before connectorKind; either one being null fails with
		// NullPointerException.
		super(Preconditions.checkNotNull(message, "Must provide message"));
		this.connectorKind = Preconditions.checkNotNull(connectorKind, "Must provide connectorKind");
	}

	public UnrecognizedConnectorKindException(String connectorKind, Collection<String> availableKinds) {
		this(
				connectorKind,
				MessageFormat.format("Connector kind \"{0}\" cannot be found; available kinds: {1}", connectorKind,
						Joiner.on(", ").join(
								Ordering.natural().immutableSortedCopy(
										Preconditions.checkNotNull(availableKinds, "Must provide availableKinds")))));
	}

	public String getConnectorKind() {
		return connectorKind;
	}

}
