/*
 * Computes a connector's capabilities each time the final call method runs, as a set of
 * CapabilitySupport flags plus the fields supported for person search. The flags come from three
 * sources: protected methods a subclass may override, whether an injected set of operation
 * bindings contains certain SPI classes, and a mix of both for person features. Because call and
 * getDescription are final, subclasses change the result only through the protected methods.
 */
package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.conditional.NotConditional;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.internal.artifacts.binding.OperationBinding;
import com.selvovo.internal.artifacts.spi.CapabilitySupport;
import com.selvovo.internal.artifacts.spi.DefaultArtifactConnectorCapabilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Specialized interface for defining the capabilities of an artifact connector
 */
@Cacheable(OperationCacheScope.CONNECTOR)
@NotConditional
public abstract class DefineArtifactConnectorCapabilitiesOperation extends Operation<ArtifactConnectorCapabilities> {

	/**
	 * Injected before call runs; hasBinding scans this set, so when it is empty, every
	 * binding-based flag is left out.
	 */
	@Inject
	private Set<OperationBinding> artifactServiceBindings;

	@SuppressWarnings("deprecation")
	@Override
	public final ArtifactConnectorCapabilities call() {
		return new DefaultArtifactConnectorCapabilities(collectCapabilities(), getSupportedPersonSearchFields());
	}

	/**
	 * Flags are only ever added, never removed, so the order of the three collect steps does not
	 * change the result.
	 */
	private Set<CapabilitySupport> collectCapabilities() {
		Set<CapabilitySupport> support = new HashSet<>();
		collectConnectorDefinedCapabilities(support);
		collectBindingBasedCapabilities(support);
		collectPersonCapabilities(support);
		return support;
	}

	private void collectConnectorDefinedCapabilities(Set<CapabilitySupport> support) {
		addCapability(support, CapabilitySupport.ARTIFACT_PROFILES, supportsArtifactProfiles());
		addCapability(support, CapabilitySupport.DISTINCT_AUTHENTICATION, supportsDistinctAuthenticationAndValidation());
		addCapability(support, CapabilitySupport.SECURE_CONNECTION, supportsSecureConnection());
	}

	private void collectBindingBasedCapabilities(Set<CapabilitySupport> support) {
		// Each of these three flags depends only on whether its operation class has a binding, not
		// on any subclass method.
		addCapability(support, CapabilitySupport.ARTIFACT_SCHEMA_SCOPE, hasBinding(DefineArtifactSchemaScopeOperation.class));
		addCapability(support, CapabilitySupport.SEARCH_TYPES, hasBinding(ListArtifactSearchTypesOperation.class));
		addCapability(support, CapabilitySupport.REPOSITORY_STATE, hasBinding(RetrieveRepositoryStateOperation.class));
	}

	private void collectPersonCapabilities(Set<CapabilitySupport> support) {
		addCapability(support, CapabilitySupport.PERSON_VALIDATION, supportsPersonValidation());
		addCapability(support, CapabilitySupport.PERSON_RETRIEVAL, supportsPersonRetrieval());
		// Person search is on if either a list or a search operation is bound; binding only
		// ListPersonsOperation, for example, also turns on PERSON_RETRIEVAL through
		// supportsPersonRetrieval.
		addCapability(support, CapabilitySupport.PERSON_SEARCH,
				hasBinding(ListPersonsOperation.class) || hasBinding(SearchPersonOperation.class));
	}

	private boolean supportsPersonRetrieval() {
		return hasBinding(RetrievePersonOperation.class) || hasBinding(ListPersonsOperation.class);
	}

	private boolean hasBinding(Class<? extends Operation<?>> operationType) {
		// Matches on exact class equality with getSpiClass, so a binding registered under a
		// subtype or supertype of operationType does not count.
		return artifactServiceBindings.stream().anyMatch(b -> b.getSpiClass().equals(operationType));
	}

	private void addCapability(Set<CapabilitySupport> capabilities, CapabilitySupport capability, boolean isSupported) {
		if (isSupported) {
			capabilities.add(capability);
		}
	}

	/**
	 * @return true when the implementation will separate authentication from validation
	 */
	protected boolean supportsDistinctAuthenticationAndValidation() {
		// This is the only default that is off; the other supports methods default to true, so a
		// subclass overrides this one to opt in and the others to opt out.
		return false;
	}

	/**
	 * @return true when the connector supports artifact profiles, otherwise false
	 */
	protected boolean supportsArtifactProfiles() {
		return true;
	}

	/**
	 * @return true when the connector supports person validation, otherwise false
	 */
	protected boolean supportsPersonValidation() {
		return true;
	}

	/**
	 * Returns the search fields supported for Person search.
	 *
	 * @return the set of fields supported for searching persons
	 */
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		// With this default, the capabilities report no person-search fields even when person
		// search is flagged as supported.
		return Collections.emptySet();
	}

	/**
	 * @return true when the connector supports secure connection, otherwise false
	 */
	protected boolean supportsSecureConnection() {
		return true;
	}

	@Override
	public final String getDescription() {
		// Returns the simple name of this base class, so every subclass reports the same
		// description.
		return DefineArtifactConnectorCapabilitiesOperation.class.getSimpleName();
	}

}
