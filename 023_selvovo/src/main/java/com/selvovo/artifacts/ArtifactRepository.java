package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.DefaultArtifactRepositoryHandle;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An immutable representation of a repository, connecting to an artifact service at a specific location.
 */
public class ArtifactRepository extends Entity {

    /**
     * Only the builder constructs repositories. An empty or absent id or connector kind fails here
     * with IllegalStateException, so getId and getConnectorKind never fail their null checks on a
     * constructed instance.
     */
    ArtifactRepository(Schema schema, AttributeHolder attributes) {
        super(schema, attributes);
        Preconditions.checkState(!Strings.isNullOrEmpty(attributes.get(schema.getField(RepositoryFields.ID))),
                "Must provide a value for field '%s'", RepositoryFields.ID);
        Preconditions.checkState(!Strings.isNullOrEmpty(attributes.get(schema.getField(RepositoryFields.CONNECTOR_KIND))),
                "Must provide a value for field '%s'", RepositoryFields.CONNECTOR_KIND);
    }

    String getConnectorKind() {
        return Preconditions.checkNotNull(attributes.get(schema.getField(RepositoryFields.CONNECTOR_KIND)));
    }

    String getId() {
        return Preconditions.checkNotNull(attributes.get(schema.getField(RepositoryFields.ID)));
    }

    /**
     * Get the human-readable label for the repository.
     * 
     * @return may be null if a label was not provided
     */
    @Nullable
    public String getLabel() {
        return getAttribute(RepositoryFields.LABEL);
    }

    /**
     * Get an identifier for branding metadata to associate with this repository
     * 
     * @return never null
     */
    public String getBranding() {
        return getAttributeChecked(RepositoryFields.CONNECTOR_BRANDING);
    }

    /**
     * Normalize the location to ensure that it is not terminated with "/"
     * 
     * @return never null
     */
    public URI getNormalizedLocation() {
        URI location = Preconditions.checkNotNull(getLocationInternal(), "Must provide a location");

        String path = location.getPath();
        if (!location.isOpaque() && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String fragment = Strings.emptyToNull(location.getFragment());
        String query = Strings.emptyToNull(location.getQuery());
        try {
            if (location.isOpaque()) {
                return new URI(location.getScheme(), location.getSchemeSpecificPart(), fragment);
            } else {
                String authority = Strings.nullToEmpty(location.getAuthority());
                return new URI(location.getScheme(), authority, path, query, fragment);
            }
        } catch (URISyntaxException e) {
            // Rethrown unchecked so callers of this getter need not declare URISyntaxException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    @Nullable
    private URI getLocationInternal() {
        return attributes.get(schema.getField(RepositoryFields.LOCATION));
    }

    /**
     * Get the password for user authentication.
     * 
     * @return may be null if a password was not provided
     */
    @Nullable
    public String getPassword() {
        return attributes.get(schema.getField(RepositoryFields.PASSWORD));
    }

    /**
     * Get the username for user authentication.
     * 
     * @return may be null if a username was not provided
     */
    @Nullable
    public String getUsername() {
        return attributes.get(schema.getField(RepositoryFields.USERNAME));
    }

    /**
     * Get the settings for proxying connections to the location of this repository
     * 
     * @return if null then proxying settings were not provided, or the repository location does not require a proxy
     */
    @Nullable
    public ProxySettings getProxySettings() {
        return attributes.get(schema.getField(RepositoryFields.PROXY_SETTINGS));
    }

    /**
     * Get the authentication settings for this repository, never null.
     */
    public AuthenticationSettings getAuthenticationSettings() {
        return getAttributeChecked(RepositoryFields.AUTHENTICATION_SETTINGS);
    }

    /**
     * Unboxes the stored Boolean. Builders default this attribute to FALSE when it is empty.
     */
    public boolean isInsecureConnectionAllowed() {
        return getAttributeChecked(RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED);
    }

    /**
     * Generate a new mutable instance from this instance that can be used to change attributes to describe a new
     * repository.
     * 
     * @return mutable builder for new repository, never null
     */
    public ArtifactRepositoryBuilder copy() {
        return ArtifactRepositoryBuilder.builder(this);
    }

    /**
     * Get a handle to this repository
     */
    public ArtifactRepositoryHandle toHandle() {
        return new DefaultArtifactRepositoryHandle(getConnectorKind(), getId());
    }

    /**
     * A unique description of this instance for use in logging.
     * 
     * @return never null
     */
    public String logIdentity() {
        // The location may be absent, in which case the second bracket shows "null".
        return MessageFormat.format("[{0}] [{1}]", getId(), getLocationInternal());
    }

    /**
     * Get throttling settings for this repository.
     * 
     * @return may be null if not-provided
     */
    @Nullable
    public ThrottlingSettings getThrottlingSettings() {
        return attributes.get(schema.getField(RepositoryFields.THROTTLING_SETTINGS));
    }

    /**
     * Get a builder suitable for configuring a repository for the given connector
     * 
     * @param connector
     * @return never null
     */
    public static ArtifactRepositoryBuilder builder(final ArtifactConnector connector) {
        Preconditions.checkNotNull(connector, "Must provide a connector");
        // Default authentication is later detected when the authenticator id equals the connector
        // kind, so the connector's default authenticator id is passed along here.
        return ArtifactRepositoryBuilder.builder(connector.getKind(), connector.getRepositorySchema(),
                connector.getDefaultAuthenticator().getId());
    }

    @Override
    public void validate(ValidationStatus validationStatus) {
        Preconditions.checkNotNull(validationStatus, "Must provide a validationStatus");
        for (Field<?> field : effectiveSchemaForValidation()) {
            field.validate(validationStatus, this);
        }
    }

    /**
     * With a non-default authenticator, the username and password fields are left out, so their
     * absence produces no validation error.
     */
    private List<Field<?>> effectiveSchemaForValidation() {
        if (!usesDefaultAuthentication()) {
            return FieldIterable
                    .from(schema)
                    .filter(FieldPredicates.not(FieldPredicates.standardField(RepositoryStandardFields.USERNAME)))
                    .filter(FieldPredicates.not(FieldPredicates.standardField(RepositoryStandardFields.PASSWORD)))
                    .toList();
        } else {
            return getSchema().getFields();
        }
    }

    /**
     * Determine if this repository uses the default authentication provided by the artifact service.
     */
    public boolean usesDefaultAuthentication() {
        // Fails if authentication settings are absent, since getAuthenticationSettings uses a
        // checked getter.
        return this.getConnectorKind().equals(getAuthenticationSettings().getAuthenticatorId());
    }
}
