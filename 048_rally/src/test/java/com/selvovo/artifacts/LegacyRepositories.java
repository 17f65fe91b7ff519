package com.selvovo.artifacts;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.connector.rally.migration.RallyLegacyRepositorySchema;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Test helper: a repository as an older Rally connector stored it, its own fields being those of the legacy repository
 * schema, the way one is read back before migration.
 */
public final class LegacyRepositories {

	private static final List<Field<?>> LEGACY_FIELDS = List.of(RallyLegacyRepositorySchema.LOCATION,
			RallyLegacyRepositorySchema.USERNAME, RallyLegacyRepositorySchema.PASSWORD,
			RallyLegacyRepositorySchema.PROXY_SETTINGS, RallyLegacyRepositorySchema.SCM_REPOSITORY_TYPE);

	private LegacyRepositories() {
	}

	public static ArtifactRepository rally(ArtifactConnector connector, URI location, String username) {
		List<Field<?>> fields = connector.getRepositorySchema().getFields().stream()
				.map(field -> LEGACY_FIELDS.stream().filter(f -> f.getIdentity().equals(field.getIdentity())).findFirst()
						.<Field<?>> map(f -> f).orElse(field))
				.collect(Collectors.toList());
		return ArtifactRepositoryBuilder.builder(connector.getKind(), Schemas.schemaWithFields(fields),
				connector.getDefaultAuthenticator().getId()).allowInsecureConnections(true).location(location)
				.username(username).create();
	}
}
