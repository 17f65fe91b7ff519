package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.exceptions.UnsatisfiedConnectorRequirementsException;
import com.selvovo.artifacts.migration.MigrationService;
import com.selvovo.artifacts.schema.Schema;

import java.util.List;
import java.util.Set;

/**
 * This class provides access to artifact-related capabilities (such as creating {@link ArtifactService} instances and
 * providing handles to schemas).
 */
@NoExtend
public abstract class ArtifactConnector implements OptionsProvider {

	/**
	 * Get a new {@link RepositoryService} used to access repository information for the given repository.
	 * 
	 * @return a new RepositoryService instance.
	 * 
	 * @throws UnsatisfiedConnectorRequirementsException
	 *             if this connector requires dependency injection and is not fully satisfied.
	 */
	public abstract RepositoryService getRepositoryService(final ArtifactRepository artifactRepo)
			throws UnsatisfiedConnectorRequirementsException;

	/**
	 * Get a new {@link ArtifactService} used to access repository artifacts.
	 * 
	 * @return a new ArtifactService instance.
	 * 
	 * @throws UnsatisfiedConnectorRequirementsException
	 *             if this connector requires dependency injection and is not fully satisfied.
	 */
	public abstract ArtifactService getArtifactService(final ArtifactRepository artifactRepo)
			throws UnsatisfiedConnectorRequirementsException;

	/**
	 * Get the name of this connector.
	 * 
	 * @return name of this connector
	 */
	public abstract String getLabel();

	/**
	 * Get the "kind" of this connector. This provides an identifier reflecting the general type of connector, rather
	 * than any given specific connector.
	 * 
	 * @return connector "kind"
	 */
	public abstract String getKind();

	/**
	 * Get the schema for this connector's repositories.
	 * 
	 * @return root repository schema
	 */
	public abstract Schema getRepositorySchema();

	/**
	 * Get the {@link ArtifactHandle} schema for this connector's artifacts.
	 * 
	 * @return the artifact handle schema
	 */
	public abstract Schema getArtifactHandleSchema();

	/**
	 * Get a description of the capabilities of this connector. A capability means a connector feature that may not
	 * necessarily be implemented across all connectors.
	 * 
	 * @return connector capabilities
	 */
	public abstract ArtifactConnectorCapabilities getArtifactConnectorCapabilities();

	/**
	 * A convenience method that creates a default branding for the connector.
	 * 
	 * {@link ArtifactConnectorBranding#getId} will always return
	 * {@value com.selvovo.artifacts.ArtifactConnectorBranding#DEFAULT_BRANDING_ID}. {@link ArtifactConnectorBranding
	 * #getConnectorLabel()} will always return {@link ArtifactConnector#getLabel()}.
	 * 
	 * @return the default branding
	 */
	public ArtifactConnectorBranding getDefaultBranding() {
		// Builds a new branding object on every call. Its id is the default id and its label is
		// the current getLabel() value, which must be non-empty or the branding constructor
		// rejects it. Icon resources are looked up relative to the concrete connector class.
		return new ArtifactConnectorBranding(this);
	}

	/**
	 * All brandings for this connector.
	 */
	public abstract List<ArtifactConnectorBranding> listBrandings();

	/**
	 * Get the requirements that are unsatisfied within this connector. A connector may have unsatisfied requirements
	 * when, for example, a connector requires dependency injection and the provider has not yet been supplied.
	 * 
	 * @return the unsatisfied requirements
	 */
	public abstract List<ConnectorRequirement<?>> getUnsatisfiedRequirements();

	/**
	 * Supply a requirement that was not previously met by the connector.
	 * 
	 * @param requirement
	 *            the requirement that was not previously met
	 * @param value
	 *            the satisfying value
	 * @param <T>
	 *            value type
	 */
	public abstract <T> void resolveUnsatisfiedRequirement(ConnectorRequirement<T> requirement, T value);

	/**
	 * Get a set of all standard Authenticators in this Connector.
	 * 
	 * @return the standard authenticators in this connector
	 */
	public abstract Set<Authenticator> listAuthenticators();

	/**
	 * Get the Authenticator that is currently the default used by this Connector.
	 * 
	 * @return the current default authenticator
	 */
	public abstract Authenticator getDefaultAuthenticator();

	/**
	 * Get a specific Authenticator used by this connector. This Authenticator does not need to appear in the result of
	 * {@code listAuthenticators()}.
	 * 
	 * @param authenticatorId
	 *            the id of the authenticator
	 */
	public abstract Authenticator getAuthenticatorById(String authenticatorId);

	/**
	 * Get the {@link MigrationService} of this connector.
	 * 
	 * @return the {@link MigrationService}
	 * @throws UnsatisfiedConnectorRequirementsException
	 *             if this connector requires dependency injection and is not fully satisfied.
	 */
	public abstract MigrationService getMigrationService() throws UnsatisfiedConnectorRequirementsException;

	/**
	 * Examines the connector to see what {@link StandardRepositoryCategory StandardRepositoryCategories} it would use.
	 * 
	 * @return the set of {@link StandardRepositoryCategory StandardRepositoryCategories} this connector would use.
	 */
	public abstract Set<StandardRepositoryCategory> listRepositoryCategories();

}
