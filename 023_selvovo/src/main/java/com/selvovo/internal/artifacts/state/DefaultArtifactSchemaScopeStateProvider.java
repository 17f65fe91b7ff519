/*
 * Hands out the schema scope state from the artifact service in two mutually exclusive cases:
 * get() uses the scope the scope provider currently holds, while get(scope) takes an explicit
 * scope and is allowed only when the provider holds none. An explicit scope must also pass
 * validation before any state is looked up. Each call asks the artifact service again.
 */
package com.selvovo.internal.artifacts.state;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeState;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.operation.ArtifactSchemaScopeProvider;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

import java.text.MessageFormat;

import javax.inject.Inject;

/*
 * Obtain an instance of {@link ArtifactSchemaScopeState}
 */
public class DefaultArtifactSchemaScopeStateProvider extends ArtifactSchemaScopeStateProvider {

	private final ArtifactSchemaScopeProvider schemaScopeProvider;

	private final DefaultArtifactService artifactService;

	@Inject
	public DefaultArtifactSchemaScopeStateProvider(ArtifactSchemaScopeProvider schemaScopeProvider,
			DefaultArtifactService artifactService) {
		this.schemaScopeProvider = schemaScopeProvider;
		this.artifactService = artifactService;
	}

	@Override
	public ArtifactSchemaScopeState get() {
		// Throws IllegalStateException pointing to get(scope) when the provider has no scope.
		ArtifactSchemaScope scope = getScopeChecked();

		return artifactService.retrieveArtifactSchemaScopeState(scope);
	}

	@Override
	public ArtifactSchemaScopeState get(ArtifactSchemaScope scope) {
		Preconditions.checkNotNull(scope, "Must provide a scope");
		// Validation runs before the availability check, so an invalid scope is reported as a
		// ValidationException even when a provider scope also exists.
		checkValid(scope);
		checkScopeUnavailable();
		return artifactService.retrieveArtifactSchemaScopeState(scope);
	}

	private ArtifactSchemaScope getScopeChecked() {
		return schemaScopeProvider.get().orElseThrow(
				() -> new IllegalStateException(MessageFormat.format(
						"No valid scope is available, scope must be provided with {0}#get(ArtifactSchemaScope scope)",
						ArtifactSchemaScopeStateProvider.class.getSimpleName())));
	}

	private void checkScopeUnavailable() {
		schemaScopeProvider.get().ifPresent(scopeFromProvider -> {
			throw new IllegalStateException(
					MessageFormat.format(
							"A valid scope is already available and can be obtained with {0}#get(): {1}",
							ArtifactSchemaScopeStateProvider.class.getSimpleName().toString(),
							scopeFromProvider));
		});
	}

	private void checkValid(ArtifactSchemaScope scope) {
		ValidationStatus status = scope.validate();
		// Merges the option checks, made against the artifact service, into the basic status so
		// the thrown exception carries the merged result.
		status.merge(scope.validateOptions(artifactService));

		if (status.isError()) {
			throw new ValidationException(status);
		}
	}
}
