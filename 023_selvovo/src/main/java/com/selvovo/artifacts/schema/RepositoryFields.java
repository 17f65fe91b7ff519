package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;

import java.net.URI;

/**
 * The standard set of {@link FieldTemplate}s for fields belonging to a 'repository'
 * 
 * 
 */
public final class RepositoryFields {
	/**
	 * ID takes its identity and label from the standard field assigned here.
	 */
	private final static StandardField STANDARD_FIELD_REPOSITORY_ID = StandardFields.COMMENT_ID;

	/**
	 * The label of the repository
	 */
	public static final FieldTemplate<String> LABEL = new DefaultFieldTemplate<String>(StandardFields.LABEL,
			String.class);

	/**
	 * The identifier of the repository (i.e. as known by the server) such as an artifacts service uid
	 */
	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(STANDARD_FIELD_REPOSITORY_ID,
			String.class);

	/**
	 * The location (i.e. uri) of the repository
	 */
	public static final FieldTemplate<URI> LOCATION = new DefaultFieldTemplate<URI>(StandardFields.LOCATION, URI.class,
			"Location");

	/**
	 * The Username credential of the repository
	 */
	public static final FieldTemplate<String> USERNAME = new DefaultFieldTemplate<String>(
			RepositoryStandardFields.USERNAME, String.class);

	/**
	 * The password credential of the repository
	 */
	public static final FieldTemplate<String> PASSWORD = new DefaultFieldTemplate<String>(
			RepositoryStandardFields.PASSWORD, String.class, true);

	/**
	 * Proxy Settings for the Repository
	 */
	public static final FieldTemplate<ProxySettings> PROXY_SETTINGS = new DefaultFieldTemplate<ProxySettings>(
			RepositoryStandardFields.PROXY_SETTINGS, ProxySettings.class);

	/**
	 * Flag indicating if insecure connections to the remote server are allowed
	 */
	public static final FieldTemplate<Boolean> IS_INSECURE_CONNECTION_ALLOWED = new DefaultFieldTemplate<Boolean>(
			RepositoryStandardFields.IS_INSECURE_CONNECTION_ALLOWED, Boolean.class);

	/**
	 * Authentication Settings for the Repository
	 */
	public static final FieldTemplate<AuthenticationSettings> AUTHENTICATION_SETTINGS = new DefaultFieldTemplate<AuthenticationSettings>(
			RepositoryStandardFields.AUTHENTICATION_SETTINGS, AuthenticationSettings.class);

	/**
	 * The kind of the connector of the repository
	 */
	public static final FieldTemplate<String> CONNECTOR_KIND = new DefaultFieldTemplate<String>(
			RepositoryStandardFields.CONNECTOR_KIND, String.class);

	/**
	 * The branding of the connector of the repository
	 */
	public static final FieldTemplate<String> CONNECTOR_BRANDING = new DefaultFieldTemplate<String>(
			RepositoryStandardFields.CONNECTOR_BRANDING, String.class);

	/**
	 * Throttling Settings for the Repository
	 */
	public static final FieldTemplate<ThrottlingSettings> THROTTLING_SETTINGS = new DefaultFieldTemplate<ThrottlingSettings>(
			RepositoryStandardFields.THROTTLING_SETTINGS, ThrottlingSettings.class);

	/**
	 * A holder of constants only, never instantiated.
	 */
	private RepositoryFields() {

	}
}
