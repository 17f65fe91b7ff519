package com.selvovo.artifacts.spi.repository;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.Exceptions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 *
 * Validator for repositories.
 * 
 */
public abstract class ValidateRepositoryOperation extends Operation<ValidationStatus> {

	@Inject
	ArtifactRepository repository;

	@Inject
	AbstractArtifactConnector connector;

	protected ValidateRepositoryOperation() {
		// As with RetrieveRepositoryStateOperation, cacheable subclasses are rejected at
		// construction.
		CachePreconditions.checkNotCacheable(getClass());
	}

	public final void validate(ValidationStatus validationStatus) {
		// Base validation of the repository runs first. Connector validation runs only if base
		// validation recorded no error.
		repository.validate(validationStatus);
		if (!validationStatus.isError()) {
			try {
				// The listed exceptions are rethrown unchanged, so they escape call instead of
				// becoming a status entry.
				performRepositoryValidation(validationStatus, repository);
			} catch (NullPointerException | IllegalArgumentException | IllegalStateException
					| IndexOutOfBoundsException | ClassCastException e) {
				// these exceptions can arise as bugs in the connector implementation and therefore have
				// different semantics from an expected {@link AuthenticationFailedException}
				throw e;
			} catch (RuntimeException e) {
				// Whatever the converter returns is thrown. call records an
				// AuthenticationFailedException or another ConnectorException in the status.
				throw connector.getExceptionConverter().convert(e);
			}
		}

	}

	/**
	 * Perform blocking validation of a repository, returning the populated validation status.
	 */
	@Override
	@Blocking
	public final ValidationStatus call() {
		ValidationStatus validationStatus = new ValidationStatus();
		try {
			// Authentication failures are caught first so they are tied to fields rather than
			// added as a plain error.
			validate(validationStatus);
		} catch (AuthenticationFailedException e) {
			handleFailedAuthentication(validationStatus, e);
		} catch (ConnectorException e) {
			validationStatus.add(Exceptions.unwrap(e));
		}
		return validationStatus;
	}

	private void handleFailedAuthentication(ValidationStatus validationStatus,
			AuthenticationFailedException e) {

		// An override that returns null or an empty list fails here. The default list is empty
		// when the schema has neither a username nor a password field.
		List<Field<?>> affectedFields = getAffectedFieldsForFailedAuthentication(e);
		Preconditions
				.checkNotNull(affectedFields,
						"Connector must not return null for affected fields for an authentication failure.");
		Preconditions
				.checkState(!affectedFields.isEmpty(),
						"Connector should return at least one field indicating the reason for an authentication failure.");
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Field<?>[] filteredFields = (Field<?>[]) Iterables.toArray((Iterable) affectedFields, Field.class);
		validationStatus.addError(e.getMessage(), e, filteredFields);
	}

	/**
	 * Connector implementors can override this method to return the set of {@link Field}s that should be associated with
	 * a failed authentication error.
	 */
	protected List<Field<?>> getAffectedFieldsForFailedAuthentication(AuthenticationFailedException exception) {
		Schema repositorySchema = connector.getRepositorySchema();
		List<Field<?>> affectedFields = new ArrayList<Field<?>>();
		// The username field comes before the password field; a field missing from the schema is
		// dropped by the filter below.
		affectedFields.add(repositorySchema.getField(RepositoryFields.USERNAME));
		affectedFields.add(repositorySchema.getField(RepositoryFields.PASSWORD));
		// remove nulls
		return ImmutableList.copyOf(Iterables.filter(affectedFields, Predicates.notNull()));
	}

	/**
	 * Perform blocking validation of the repository after any base validation has been performed. This method is called
	 * when the supplied {@linkplain ArtifactRepository} is valid.
	 * 
	 * @param status
	 *            to populate during validation.
	 * @param repository
	 *            which has been validated.
	 */
	@Blocking
	protected abstract void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository);

	@Override
	public final String getDescription() {
		return ValidateRepositoryOperation.class.getSimpleName();
	}
}
