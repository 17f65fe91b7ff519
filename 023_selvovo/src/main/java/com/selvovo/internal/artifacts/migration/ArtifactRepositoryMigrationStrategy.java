/*
 * Migrates an artifact repository in two parts. General settings are copied into a new repository
 * builder, leaving out the CONNECTOR_KIND standard field. Authentication settings are rebuilt
 * through the authenticator whose id matches the legacy settings, or through the connector's
 * default authenticator when none matches. A repository counts as needing migration when the base
 * check says so or when its authentication settings do. Both paths first copy the legacy
 * authentication attributes into the authenticator's schema scope and validate that scope before
 * using it.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactRepositoryMigrationStrategy extends EntityMigrationStrategy {

    public ArtifactRepositoryMigrationStrategy(ArtifactConnector connector) {
        super(connector);
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return ArtifactRepository.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        return getConnector().getRepositorySchema();
    }

    @Override
    public ArtifactRepositoryBuilder createBuilder(Entity entityToMigrate) {
        ArtifactRepositoryBuilder builder = ArtifactRepository.builder(getConnector());
        ArtifactRepository repositoryToMigrate = (ArtifactRepository) entityToMigrate;
        copyRepositorySettings(repositoryToMigrate, builder);
        copyAuthenticationSettings(repositoryToMigrate, builder);
        return builder;
    }

    private void copyRepositorySettings(ArtifactRepository repositoryToMigrate, ArtifactRepositoryBuilder builder) {
        List<Field<?>> applicableFields = FieldIterable
                .from(repositoryToMigrate)
                .filter(
                        FieldPredicates.not(FieldPredicates.standardField(RepositoryStandardFields.CONNECTOR_KIND)))
                .toList();

        EntityAttributeCopier.from(repositoryToMigrate).to(builder).sourceFields(applicableFields)
                .skipMissingTargetFields().copy();
    }

    private void copyAuthenticationSettings(ArtifactRepository repository, ArtifactRepositoryBuilder builder) {
        AuthenticationSettings legacySettings = repository.getAuthenticationSettings();
        Authenticator authenticator = getAuthenticator(legacySettings);
        // The flag records whether the authenticator was found by id. With the default fallback,
        // the legacy attributes reach only the scope, not the new settings builder.
        boolean authenticatorAvailable = true;
        if (authenticator == null) {
            authenticator = getConnector().getDefaultAuthenticator();
            authenticatorAvailable = false;
        }

        copyAuthenticatorAttributes(repository, builder, legacySettings, authenticator, authenticatorAvailable);
    }

    private void copyAuthenticatorAttributes(ArtifactRepository repository, ArtifactRepositoryBuilder builder,
            AuthenticationSettings legacySettings, Authenticator authenticator, boolean authenticatorAvailable) {
        AuthenticationSchemaScope scope = authenticator.getAuthenticationSchemaScope();

        EntityAttributeCopier.from(repository.getAuthenticationSettings()).to(scope).equivalentFieldsOnly()
                .skipMissingTargetFields().copy();
        // When the scope fails validation, this method sets no authentication settings on the
        // repository builder.
        if (!scope.validate().isError()) {
            AuthenticationSettingsBuilder newSettingsBuilder = authenticator
                    .newAuthenticationSettingsBuilder(repository, scope);
            // Only with a matched authenticator are the legacy settings copied into the new
            // settings. This copy does not skip missing target fields, unlike the copy into the
            // scope.
            if (authenticatorAvailable) {
                EntityAttributeCopier.from(legacySettings).to(newSettingsBuilder).equivalentFieldsOnly().copy();
            }
            builder.authenticationSettings(newSettingsBuilder.create());
        }
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        return ((ArtifactRepositoryBuilder) builder).create();
    }

    /**
     * Delegates to the default implementation, but if this is false, then we check if the authentication settings
     * require migration.
     */
    @Override
    public boolean isMigrationRequired(Entity legacyEntity) {
        return super.isMigrationRequired(legacyEntity)
                || isAuthenticationSettingsMigrationRequired((ArtifactRepository) legacyEntity);
    }

    private boolean isAuthenticationSettingsMigrationRequired(ArtifactRepository repository) {
        AuthenticationSettings authSettings = repository.getAuthenticationSettings();
        Authenticator authenticator = getAuthenticator(authSettings);
        if (authenticator != null) {
            AuthenticationSchemaScope scope = authenticator.getAuthenticationSchemaScope();
            EntityAttributeCopier.from(authSettings).to(scope).equivalentFieldsOnly().skipMissingTargetFields().copy();
            if (!scope.validate().isError()) {
                Schema currentSchema = authenticator.getAuthenticationSchema(repository, scope);
                // MigrationPolicy compares the legacy settings' schema with the authenticator's
                // current schema for this repository and scope. Needing either a schema migration
                // or an entity migration makes the result true.
                MigrationPolicy migrationPolicy = new MigrationPolicy(authSettings.getSchema(), currentSchema);
                return migrationPolicy.requiresSchemaMigration() || migrationPolicy.requiresEntityMigration();
            }
        }
        // Reached when no authenticator matches the id or the scope fails validation; both cases
        // count as needing migration.
        return true;
    }

    /**
     * Retrieves the authenticator associated with an authentication setting, or null if unable to map to an
     * authenticator.
     */
    @Nullable
    private Authenticator getAuthenticator(AuthenticationSettings legacySettings) {
        // Example: with authenticators listed with ids a, b and b, an id of b picks the first b. A
        // null id matches nothing, since equals is called on each authenticator's own id.
        String authenticatorId = legacySettings.getAuthenticatorId();
        return getConnector().listAuthenticators().stream().filter(a -> a.getId().equals(authenticatorId)).findFirst()
                .orElse(null);
    }

}
