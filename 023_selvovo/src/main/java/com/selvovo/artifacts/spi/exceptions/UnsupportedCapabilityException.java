/*
 * Signals an unsupported capability, built from a schema scope, a plain message or an operation
 * class; only the scope constructor records a scope for callers to read.
 */
package com.selvovo.artifacts.spi.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.Operation;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Indicates that the requested capability is not supported.
 * 
 */
public class UnsupportedCapabilityException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	@Nullable
	private ArtifactSchemaScope schemaScope;

	public UnsupportedCapabilityException(ArtifactSchemaScope schemaScope) {
		super("Capability not supported by scope");
		this.schemaScope = checkNotNull(schemaScope, "Must provide schemaScope");
	}

	public UnsupportedCapabilityException(String message) {
		super(message);
	}

	public UnsupportedCapabilityException(Class<? extends Operation<?>> unsupportedOperation) {
		// The message names the operation by simple class name, so an operation class Foo yields
		// "Operation not supported: Foo"; a null class fails before the superclass constructor
		// runs.
		super(MessageFormat.format("Operation not supported: {0}", checkNotNull(unsupportedOperation,
				"Must provide unsupportedOperation").getSimpleName()));
	}

	public @Nullable
	ArtifactSchemaScope getArtifactSchemaScope() {
		return schemaScope;
	}
}
