package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.DefaultArtifactConnectorBranding;
import com.selvovo.internal.artifacts.authentication.ArtifactServiceAuthenticator;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;

import java.net.URI;
import java.util.List;
import java.util.UUID;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Allows constructing and validating instances of {@link ArtifactRepository}.
 */
@NoExtend
public class ArtifactRepositoryBuilder extends MutableEntity {

    /**
     * Null for builders copied from a repository or created from a schema alone. In that case
     * create() never adds default authentication settings.
     */
    @Nullable
    private final String defaultAuthenticatorId;

    static ArtifactRepositoryBuilder builder(String connectorKind, Schema schema, String defaultId) {
        return new ArtifactRepositoryBuilder(connectorKind, schema, defaultId);
    }

    static ArtifactRepositoryBuilder builder(ArtifactRepository repository) {
        return new ArtifactRepositoryBuilder(repository);
    }

    /**
     * Specify the connection location for the artifact service. Examples: "https://www.example.com/tracker",
     * "mailto:example@example.com"
     * 
     * @param location may be null to remove the location
     * @return this builder, never null
     */
    public ArtifactRepositoryBuilder location(@Nullable String location) {
        // URI.create throws IllegalArgumentException for a malformed string.
        return location(location == null ? null : URI.create(location));
    }

    /**
     * Specify the connection location for the artifact service.
     * 
     * @param location
     */
    public ArtifactRepositoryBuilder location(URI location) {
        setAttribute(RepositoryFields.LOCATION, location);
        return this;
    }

    /**
     * Specify a human-readable label for the repository.
     */
    public ArtifactRepositoryBuilder label(String label) {
        setAttribute(RepositoryFields.LABEL, label);
        return this;
    }

    /**
     * Specify a username to be used to authenticate access to the location.
     * 
     * @param username may be null to remove the username
     * @return this builder, never null
     */
    public ArtifactRepositoryBuilder username(@Nullable String username) {
        setAttribute(RepositoryFields.USERNAME, username);
        return this;
    }

    /**
     * Specify a password to be used to authenticate access to the location
     * 
     * @param password may be null to remove the password
     * @return this builder, never null
     */
    public ArtifactRepositoryBuilder password(@Nullable String password) {
        setAttribute(RepositoryFields.PASSWORD, password);
        return this;
    }

    /**
     * This proxy used for all connections to the repository location if the location requires proxying.
     * 
     * @param proxySettings
     */
    public ArtifactRepositoryBuilder proxySettings(ProxySettings proxySettings) {
        setAttribute(RepositoryFields.PROXY_SETTINGS, proxySettings);
        return this;
    }

    /**
     * Specify the authentication settings used for connections to the repository location.
     * 
     * @param authSettings
     */
    public ArtifactRepositoryBuilder authenticationSettings(AuthenticationSettings authSettings) {
        setAttribute(RepositoryFields.AUTHENTICATION_SETTINGS, authSettings);
        return this;
    }

    /**
     * Set an identifier for icon and other branding information
     * 
     * @param brandingId non-null
     */
    public ArtifactRepositoryBuilder branding(String brandingId) {
        setAttribute(RepositoryFields.CONNECTOR_BRANDING, brandingId);
        return this;
    }

    /**
     * Allow this builder instance to access repositories using insecure connections (for example via SSL)
     * 
     * @param isInsecureConnectionAllowed
     */
    public ArtifactRepositoryBuilder allowInsecureConnections(boolean isInsecureConnectionAllowed) {
        setAttribute(RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED, isInsecureConnectionAllowed);
        return this;
    }

    @Override
    public <V> ArtifactRepositoryBuilder setAttribute(Field<V> field, @Nullable V value) {
        Preconditions.checkNotNull(field, "Must provide a field");
        // Connector kind may only be written while it is still empty. The constructors that take a
        // kind fill it, so later writes are rejected.
        checkForbidden(field);
        super.setAttribute(field, value);
        return this;
    }

    private <V> void checkForbidden(Field<V> field) {
        // check for forbidden fields:
        if (RepositoryFields.CONNECTOR_KIND.equals(field.getFieldTemplate())) {
            Preconditions.checkArgument(isAttributeEmpty(RepositoryFields.CONNECTOR_KIND),
                    "Cannot set %s directly", RepositoryFields.CONNECTOR_KIND);
        }
    }

    @Override
    public <V> ArtifactRepositoryBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    /**
     * Retrieve the authentication settings for this builder.
     * 
     * @return may be null if not set
     */
    @Nullable
    public AuthenticationSettings getAuthenticationSettings() {
        return getAttribute(RepositoryFields.AUTHENTICATION_SETTINGS);
    }

    /**
     * Create an {@link ArtifactRepository} from this builder.
     * 
     * @return never null
     */
    public ArtifactRepository create() {

        // Defaults are applied to a copy, so this builder stays unchanged and can be edited and
        // used again. Repeated calls copy the same attributes, so every result carries this
        // builder's id.
        ArtifactRepositoryBuilder clone = new ArtifactRepositoryBuilder(this);
        clone.ensureBranding();
        // Needs a connector kind. A schema-only builder whose kind was never set fails here.
        clone.ensureAuthenticationSettings();

        return new ArtifactRepository(clone.schema, clone.attributes);
    }

    @Override
    public ArtifactRepositoryBuilder clearAttribute(Field<?> field) {
        super.clearAttribute(field);
        return this;
    }

    @Override
    public ArtifactRepositoryBuilder clearAttribute(FieldTemplate<?> fieldTemplate) {
        super.clearAttribute(fieldTemplate);
        return this;
    }

    /**
     * Settings are only supplied when the connector kind equals the default authenticator id.
     * Otherwise they stay empty, and the repository's getAuthenticationSettings will then fail.
     */
    private void ensureAuthenticationSettings() {
        if (isAttributeEmpty(RepositoryFields.AUTHENTICATION_SETTINGS)) {
            String connectorKind = getAttributeChecked(RepositoryFields.CONNECTOR_KIND);
            if (connectorKind.equals(defaultAuthenticatorId)) {
                // Give this repository default authentication
                AuthenticationSettings settings = ArtifactServiceAuthenticator
                        .newDefaultAuthenticationSettings(connectorKind);
                authenticationSettings(settings);
            }
        }
    }

    private void ensureBranding() {
        if (isAttributeEmpty(RepositoryFields.CONNECTOR_BRANDING)) {
            branding(DefaultArtifactConnectorBranding.getDefaultBrandingId());
        }
    }

    /**
     * Using the kind as the authenticator id makes create() give default authentication when none
     * is set.
     */
    protected ArtifactRepositoryBuilder(String connectorKind, Schema schema) {
        this(connectorKind, schema, connectorKind);
    }

    protected ArtifactRepositoryBuilder(String connectorKind, Schema schema, String defaultAuthenticatorId) {
        super(schema,
                createEmptyAttributes(Preconditions.checkNotNull(connectorKind, "Must provide connectorKind"), schema));
        this.defaultAuthenticatorId = defaultAuthenticatorId;
    }

    protected ArtifactRepositoryBuilder(ArtifactRepository repository) {
        this(repository, null);
    }

    /**
     * The copied attributes keep the repository's id, so a repository created from this builder
     * replaces rather than duplicates the original.
     */
    protected ArtifactRepositoryBuilder(ArtifactRepository repository, @Nullable String defaultAuthenticatorId) {
        super(Preconditions.checkNotNull(repository, "Must provide repository").getSchema(),
                createCopiedAttributes(repository));
        this.defaultAuthenticatorId = defaultAuthenticatorId;
    }

    protected ArtifactRepositoryBuilder(Schema schema) {
        // Connector kind is stored empty here and may be set once through setAttribute before
        // create().
        super(schema,
                createEmptyAttributes(null, schema));
        this.defaultAuthenticatorId = null;
    }

    private ArtifactRepositoryBuilder(ArtifactRepositoryBuilder copyOf) {
        super(copyOf);
        this.defaultAuthenticatorId = copyOf.defaultAuthenticatorId;
    }

    /**
     * Every fresh builder gets a new random id. Only copies reuse an existing one.
     */
    private static String createRepositoryId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Shared by fresh and copied attributes. The id and kind are always overwritten, while the
     * insecure-connection flag is only defaulted when empty, so a copied value survives.
     */
    private static AttributeHolder createAttributes(AttributeHolder attributes, Schema schema,
            @Nullable String connectorKind, String repositoryId) {

        // the schema should have a field for AUTHENTICATION, even if a value is not specified
        schema.getFieldChecked(RepositoryFields.AUTHENTICATION_SETTINGS);

        attributes.put(schema.getFieldChecked(RepositoryFields.ID), repositoryId);
        attributes.put(schema.getFieldChecked(RepositoryFields.CONNECTOR_KIND), connectorKind);
        final Field<Boolean> insecureAllowedField = schema
                .getFieldChecked(RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED);
        if (EmptyAttributeFieldPredicate.isEmptyValue(insecureAllowedField, attributes.get(insecureAllowedField))) {
            attributes.put(insecureAllowedField, Boolean.FALSE);
        }
        return attributes;
    }

    private static AttributeHolder createEmptyAttributes(@Nullable String connectorKind, Schema schema) {
        schema = Preconditions.checkNotNull(schema, "Must provide schema");
        String repositoryId = createRepositoryId();

        // set some default attributes
        AttributeHolder attributes = new AttributeHolder();
        return createAttributes(attributes, schema, connectorKind, repositoryId);
    }

    private static AttributeHolder createCopiedAttributes(ArtifactRepository repository) {
        String repositoryId = repository.getId();

        // use the same attributes
        AttributeHolder attributes = repository.cloneAttributes();

        return createAttributes(attributes, repository.getSchema(), repository.getConnectorKind(), repositoryId);
    }

    @Override
    public void validate(ValidationStatus validationStatus) {
        Preconditions.checkNotNull(validationStatus, "Must provide a validationStatus");
        validateFields(validationStatus);
    }

    private void validateFields(ValidationStatus status) {
        List<Field<?>> fields = effectiveSchemaForValidation();

        for (Field<?> field : fields) {
            field.validate(status, this);
        }
    }

    private List<Field<?>> effectiveSchemaForValidation() {
        if (!usesDefaultAuthentication()) {
            return FieldIterable
                    .from(schema)
                    .filter(FieldPredicates.not(FieldPredicates.standardField(RepositoryStandardFields.USERNAME)))
                    .filter(FieldPredicates.not(FieldPredicates.standardField(RepositoryStandardFields.PASSWORD)))
                    .toList();
        } else {
            return schema.getFields();
        }
    }

    /**
     * Determine if this repository builder uses the default authentication provided by the artifact service.
     * 
     * If true, username and password should be populated by the user.
     */
    private boolean usesDefaultAuthentication() {
        // With no settings yet, the builder is treated as using default authentication, so
        // username and password are still validated. create() may later add default settings.
        AuthenticationSettings authenticationSettings = getAuthenticationSettings();
        if (authenticationSettings != null) {
            String kind = getAttributeChecked(RepositoryFields.CONNECTOR_KIND);
            String authenticator = authenticationSettings.getAuthenticatorId();
            return kind.equals(authenticator);
        } else {
            // cannot determine, assume it does
            return true;
        }
    }

    /**
     * Specify throttling settings for this repository.
     */
    public ArtifactRepositoryBuilder throttlingSettings(ThrottlingSettings throttlingSettings) {
        setAttribute(RepositoryFields.THROTTLING_SETTINGS, throttlingSettings);
        return this;
    }
}
