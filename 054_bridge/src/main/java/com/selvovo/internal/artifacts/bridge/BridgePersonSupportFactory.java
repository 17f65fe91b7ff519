/*
 * Builds a PersonSupport from connector capabilities and the service's person schema. It carries
 * search and retrieval flags, the identities of the person fields that capabilities say search
 * supports, and the identity of the PERSON_ID standard field, or null when there is none.
 */
package com.selvovo.internal.artifacts.bridge;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.commons.tasks.core.PersonSupport;

import org.eclipse.jdt.annotation.Nullable;

class BridgePersonSupportFactory {

	/**
	 * Guava's Function signature allows null input, but checkNotNull rejects it here with
	 * NullPointerException.
	 */
	private static final class ConvertToIdFunction implements Function<Field<?>, String> {
		@Override
		public String apply(@Nullable Field<?> input) {
			return checkNotNull(input).getIdentity();
		}
	}

	/**
	 * This is an inner class rather than a static one so it can read the enclosing factory's
	 * capabilities.
	 */
	private final class FieldSupportedBySearchPredicate implements Predicate<Field<?>> {
		@Override
		public boolean apply(@Nullable Field<?> input) {
			return capabilities.isPersonFieldSupportedBySearch(checkNotNull(input));
		}
	}

	private final ArtifactService service;
	private final ArtifactConnectorCapabilities capabilities;

	public BridgePersonSupportFactory(ArtifactService service, ArtifactConnectorCapabilities capabilities) {
		this.service = checkNotNull(service);
		this.capabilities = checkNotNull(capabilities);
	}

	public PersonSupport create() {
		return new PersonSupport(supportsPersonSearch(), supportsPersonRetrieval(), getSearchableFieldIds(),
				getIdField());
	}

	private boolean supportsPersonSearch() {
		return capabilities.supportsPersonSearch();
	}

	private boolean supportsPersonRetrieval() {
		return capabilities.supportsPersonRetrieval();
	}

	/**
	 * Example: person fields with identities name, email and id, where search supports only name
	 * and email, give {"name", "email"}. toSet() removes duplicate identities and keeps
	 * first-occurrence order.
	 */
	private ImmutableSet<String> getSearchableFieldIds() {
		return FluentIterable.from(service.getPersonSchema().getFields()).filter(new FieldSupportedBySearchPredicate())
				.transform(new ConvertToIdFunction()).toSet();
	}

	/**
	 * Returns null when the person schema has no field matching the PERSON_ID standard field.
	 */
	private @Nullable
	String getIdField() {
		Field<?> idField = FieldIterable.from(service.getPersonSchema())
				.filter(FieldPredicates.standardField(StandardFields.PERSON_ID)).toField();
		if (idField == null) {
			return null;
		}
		return idField.getIdentity();
	}
}
