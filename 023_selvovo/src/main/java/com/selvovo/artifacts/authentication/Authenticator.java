package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Schema;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an authentication scheme of a repository that can be queried for information about how clients could
 * authenticate.
 * 
 * Many aspects of authentication scheme queries are static in nature, such as what are the fields a client needs to
 * provide for an authentication schema. However for some aspects (such as repository-specific information), information
 * about the connector it's repository and its configuration will be required. These parameters will be provided via
 * method arguements.
 * 
 */
@NoExtend
public interface Authenticator {
	/** The unique id for looking up this authenticator */
	String getId();

	/** The user-visible label */
	String getLabel();

	/**
	 * Returns a scope for which you can use to obtain the {@link Schema} required for the Authenticator implementation.
	 * The definition of the 'scope' generally aligns with the form of the repository-specific URI. For example, in case
	 * of a Jira repository, a /rest scope would describe a rest api repository, whilst /soap would describe a soap api
	 * repository.
	 */
	AuthenticationSchemaScope getAuthenticationSchemaScope() throws ConnectorException;

	/**
	 * Obtains a schema describing the Authenticator's requirements and information, as applied to the given
	 * ArtifactRepository and Authentication Scope.
	 * 
	 * This method is also used to validate the scope provided, and provide descriptions to users as to why it's
	 * incorrect if necessary.
	 */
	@Blocking
	Schema getAuthenticationSchema(final ArtifactRepository repository, AuthenticationSchemaScope scope)
			throws ConnectorException;

	/**
	 * Obtain's the authenticator's interceptor.
	 */
	@Nullable
	AuthenticationInterceptor getInterceptor(AuthenticationInterceptorContext context);


	/**
	 * Creates a new {@link AuthenticationSettingsBuilder} as applied to the given ArtifactRepository for the given scope.
	 */
	@Blocking
	AuthenticationSettingsBuilder newAuthenticationSettingsBuilder(final ArtifactRepository repository,
			AuthenticationSchemaScope scope) throws ConnectorException;
}
