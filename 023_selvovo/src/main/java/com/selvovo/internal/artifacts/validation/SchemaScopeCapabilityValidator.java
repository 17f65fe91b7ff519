/*
 * Checks whether an operation can run for an artifact, and throws UnsupportedCapabilityException
 * when it cannot. An artifact or delta is first turned into a schema scope by copying its
 * attributes onto a scope from the service. The service then reports its capabilities for that
 * scope. The check fails if no injected binding serves the requested SPI class, or if the supplied
 * function rejects the capabilities. The artifact and delta overloads both lead into the scope
 * overload.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.exceptions.UnsupportedCapabilityException;
import com.selvovo.internal.artifacts.binding.OperationBinding;

import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

public class SchemaScopeCapabilityValidator {

	private final ArtifactService service;
	private final Set<OperationBinding> bindings;

	@Inject
	public SchemaScopeCapabilityValidator(ArtifactService service,
			Set<OperationBinding> bindings) {
		this.service = service;
		this.bindings = bindings;
	}

	public void checkScopeCapabilities(ArtifactDelta artifactDelta,
			Function<ArtifactServiceCapabilities, Boolean> supportMethod,
			Class<? extends Operation<?>> spiClass) {
		checkScopeCapabilities(artifactDelta.toArtifact(), supportMethod, spiClass);
	}

	public void checkScopeCapabilities(Artifact artifact,
			Function<ArtifactServiceCapabilities, Boolean> supportMethod,
			Class<? extends Operation<?>> spiClass) {
		ArtifactSchemaScope scope = createArtifactSchemaScope(artifact);
		checkScopeCapabilities(scope, supportMethod, spiClass);
	}

	public void checkScopeCapabilities(ArtifactSchemaScope scope,
			Function<ArtifactServiceCapabilities, Boolean> supportMethod,
			Class<? extends Operation<?>> spiClass) {
		// Capabilities are fetched before the binding check, so the service is queried even when
		// the check later fails for a missing binding.
		ArtifactServiceCapabilities capabilities = service
				.getArtifactServiceCapabilities(scope);

		// The binding is checked first, so when both checks would fail, the exception names the
		// SPI class rather than the scope.
		if (!hasBinding(spiClass)) {
			throw new UnsupportedCapabilityException(spiClass);
		}
		// supportMethod returns a Boolean, so a null result would throw NullPointerException when
		// it is unboxed.
		if (!supportMethod.apply(capabilities)) {
			throw new UnsupportedCapabilityException(scope);
		}
	}

	private boolean hasBinding(Class<? extends Operation<?>> spiClass) {
		// Matching uses equals on the class, so a binding for a subtype or supertype of spiClass
		// does not count.
		return bindings.stream().anyMatch(
				b -> b.getSpiClass().equals(spiClass));
	}

	private ArtifactSchemaScope createArtifactSchemaScope(Artifact artifact) {
		ArtifactSchemaScope schemaScope = service.getArtifactSchemaScope();
		// Copying the artifact's attributes into the scope lets the capabilities reflect this
		// artifact's values.
		EntityAttributeCopier.from(artifact).to(schemaScope)
				.allTargetFields()
				.copy();
		return schemaScope;
	}
}
