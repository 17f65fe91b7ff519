/*
 * Turns a ConnectorException raised while validating a repository into a ValidationStatus. The
 * exception is first passed with the repository's handle to ConnectorExceptionDecorator, then
 * mapped. An insecure connection becomes an error on the location field, and an authentication
 * failure supplies its own status. Anything else becomes an error whose affected fields are the
 * credentials in use. The connector supplies the schemas and authenticators that decide which
 * fields those are.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.InsecureRepositoryConnectionException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.operation.ConnectorExceptionDecorator;

import java.util.Optional;
import java.util.stream.Stream;

class RepositoryValidationExceptionConverter {

	private final ArtifactConnector connector;
	private final ArtifactRepository repository;

	RepositoryValidationExceptionConverter(ArtifactConnector connector,
			ArtifactRepository repository) {
		this.connector = connector;
		this.repository = repository;
	}

	public ValidationStatus convertException(ConnectorException exception) {
		ConnectorExceptionDecorator.decorateWithRepositoryHandle(exception, repository.toHandle());

		return createValidationStatus(exception);
	}

	private ValidationStatus createValidationStatus(ConnectorException exception) {
		// The fallback runs for every exception not mapped below. It also runs for an
		// AuthenticationFailedException whose getValidationStatus returns null, because
		// Optional.map then yields empty.
		return getStatusFromException(exception).orElseGet(() -> {
			ValidationStatus status = new ValidationStatus();
			Field<?>[] affectedFields = asArray(getAffectedFieldsForFailedAuthentication());
			status.addError(exception.getMessage(), exception, affectedFields);
			return status;
		});
	}

	private Optional<ValidationStatus> getStatusFromException(ConnectorException e) {
		// A fixed message replaces the exception's own, and only the location field is marked.
		if (e instanceof InsecureRepositoryConnectionException) {
			ValidationStatus status = new ValidationStatus();
			status.addError("Connection not established", e, FieldIterable
					.from(repository)
					.fieldTemplate(RepositoryFields.LOCATION)
					.toFieldChecked());
			return Optional.of(status);
		} else if (e instanceof AuthenticationFailedException) {
			return Optional.of((AuthenticationFailedException) e).map(AuthenticationFailedException::getValidationStatus);
		}
		return Optional.empty();
	}

	private Stream<?> getAffectedFieldsForFailedAuthentication() {
		// With default authentication, the affected fields come from the connector's repository
		// schema, not from an authenticator.
		if (repository.usesDefaultAuthentication()) {
			return repositoryCredentials();
		} else {
			AuthenticationSettings authenticationSettings = repository
					.getAuthenticationSettings();
			Authenticator authenticator = connector
					.getAuthenticatorById(authenticationSettings
							.getAuthenticatorId());
			AuthenticationSchemaScope authSchemaScope = authenticator
					.getAuthenticationSchemaScope();
			// The stored settings are copied into the authenticator's schema scope first, so the
			// validation below checks the values the repository holds.
			EntityAttributeCopier.from(authenticationSettings)
					.to(authSchemaScope).allTargetFields().copy();
			// If the copied settings do not validate, every field of the scope's schema is
			// reported, restricted ones included.
			if (authSchemaScope.validate().isError()) {
				return authSchemaScope
						.getSchema()
						.getFields()
						.stream();
			} else {
				try {
					return authenticator
							.getAuthenticationSchema(repository,
									authSchemaScope)
							.getFields()
							.stream()
							.filter(FieldPredicates.not(FieldPredicates
									.withSemantics(StandardFieldSemantics.RESTRICTED_VISIBILITY)));
				} catch (ConnectorException e) {
					// If the authenticator cannot build its schema, no fields are marked, but the
					// error itself still reaches the status.
					return Stream.empty();
				}
			}

		}

	}

	private Stream<?> repositoryCredentials() {
		// Selects fields matching the username or password template, plus any field marked secret.
		return FieldIterable.from(connector.getRepositorySchema()).stream()
				.filter(FieldPredicates.fieldTemplate(RepositoryFields.USERNAME)
						.or(FieldPredicates.fieldTemplate(RepositoryFields.PASSWORD))
						.or(Field::isSecret));
	}

	/**
	 * Stream.toArray throws ArrayStoreException if the stream holds anything that is not a Field.
	 */
	private Field<?>[] asArray(Stream<?> stream) {
		return stream.toArray(Field<?>[]::new);
	}

}
