/*
 * Wraps a subclass's metadata retrieval and adds string attributes before returning the result.
 * The additions are the metrics from the injected metrics provider, the display name of the JVM's
 * default time zone, and a text form of the current repository state. decorate builds a new
 * builder whose schema holds the original fields plus the added ones. It copies the original
 * attributes into that builder and then sets the added values. The metrics map is read once and
 * used both to declare the fields and to fill them, so the two match.
 */
package com.selvovo.artifacts.spi.repository;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;
import com.selvovo.internal.artifacts.operation.OperationMetricsProvider;
import com.selvovo.internal.artifacts.state.DefaultRepositoryState;
import com.selvovo.internal.artifacts.state.RepositoryStateToStringConverter;
import com.selvovo.internal.artifacts.types.DefaultRepositoryMetadataBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Retrieves repository metadata from the external repository.
 */
@Cacheable(OperationCacheScope.REPOSITORY)
public abstract class RetrieveRepositoryMetadataOperation extends Operation<RepositoryMetadata> {

	/**
	 * Time zone attribute; defineAdditionalFields adds it to the extended schema.
	 */
	static final Field<String> TIMEZONE_FIELD = Fields.newStringField().identity("connector-timezone")
			.label("Connector Timezone").create();

	/**
	 * Multi-line string field that holds the repository state as rendered by
	 * RepositoryStateToStringConverter.
	 */
	static final Field<String> REPOSITORY_STATE_FIELD = Fields.newStringField().identity("repository-state")
			.label("Repository State").withLineBreaks().create();

	@Inject
	private ArtifactRepository repository;

	@Inject
	private OperationMetricsProvider metricsProvider;

	@Inject
	private RepositoryStateProvider stateProvider;

	/**
	 * Perform the operation, ensuring preconditions and post-conditions are met.
	 */
	@Override
	@Blocking
	public final RepositoryMetadata call() {
		RepositoryMetadata metadata = retrieveMetadata(repository);
		// A null from retrieveMetadata fails here with a NullPointerException, before any
		// decoration.
		Preconditions.checkNotNull(metadata, "Must provide metadata");
		return decorate(metadata);
	}

	protected abstract RepositoryMetadata retrieveMetadata(ArtifactRepository repository);

	private RepositoryMetadata decorate(RepositoryMetadata metadata) {
		Map<Field<String>, String> attributes = metricsProvider.get().toAttributes();
		// The extended schema is built first, because the setAttribute calls below write fields
		// that the original schema lacks.
		RepositoryMetadataBuilder builder = createBuilderCopy(metadata, defineAdditionalFields(attributes));
		decorateWithMetrics(builder, attributes);
		decorateWithTimezone(builder);
		decorateWithRepositoryState(builder);
		return builder.create();
	}

	private Set<Field<String>> defineAdditionalFields(Map<Field<String>, String> attributes) {
		// Collected in a set, so a field added twice, such as a metric key equal to a fixed field,
		// is declared only once.
		Set<Field<String>> fields = new HashSet<>();
		// metric fields
		fields.addAll(attributes.keySet());
		// timezone
		fields.add(TIMEZONE_FIELD);
		// repository state
		fields.add(REPOSITORY_STATE_FIELD);
		return fields;
	}

	private void decorateWithMetrics(RepositoryMetadataBuilder builder, Map<Field<String>, String> attributes) {
		attributes.entrySet().forEach(e -> builder.setAttribute(e.getKey(), e.getValue()));
	}

	private void decorateWithTimezone(RepositoryMetadataBuilder builder) {
		// getDisplayName gives the long name in the default locale, for example Central European
		// Time, not an ID such as Europe/Paris.
		builder.setAttribute(TIMEZONE_FIELD, TimeZone.getDefault().getDisplayName());
	}

	private void decorateWithRepositoryState(RepositoryMetadataBuilder builder) {
		// The cast requires the provider to return a DefaultRepositoryState; any other
		// RepositoryState fails with ClassCastException.
		DefaultRepositoryState repositoryState = (DefaultRepositoryState) stateProvider.get();
		RepositoryStateToStringConverter toStringConverter = new RepositoryStateToStringConverter(repositoryState);
		builder.setAttribute(REPOSITORY_STATE_FIELD, toStringConverter.getStringRepresentation());
	}

	private RepositoryMetadataBuilder createBuilderCopy(RepositoryMetadata metadata, Set<Field<String>> newFields) {
		List<Field<?>> fields = new ArrayList<>();
		fields.addAll(metadata.getSchema().getFields());
		fields.addAll(newFields);
		RepositoryMetadataBuilder builder = new DefaultRepositoryMetadataBuilder(Schemas.schemaWithFields(fields));
		// Copies only attributes whose fields match between the two schemas, which keeps the
		// original values; the decorate steps fill the added fields afterwards.
		EntityAttributeCopier.from(metadata).to(builder).equivalentFieldsOnly().copy();
		return builder;
	}

	/**
	 * Return a new {@link RepositoryMetadataBuilder} for this operation.
	 */
	protected RepositoryMetadataBuilder newBuilder() {
		// Unlike the builder made in createBuilderCopy, this one is created without an explicit
		// schema.
		return new DefaultRepositoryMetadataBuilder();
	}

	@Override
	public final String getDescription() {
		return RetrieveRepositoryMetadataOperation.class.getSimpleName();
	}
}
