/*
 * Finds the single person handle that matches an injected search filter; the operation is marked
 * cacheable under the person-search-filter scope. The filter's field and value go to the artifact
 * service's person search, together with a visitor that keeps the first handle and throws on a
 * second. No match yields PersonNotFoundException. Search failures wrapped in
 * ExecutionConnectorException are turned back into ConnectorException.
 */
package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.PersonHandle;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@Cacheable(OperationCacheScope.PERSON_SEARCH_FILTER)
public class RetrievePersonHandleOperation extends Operation<PersonHandle> {

	@Inject
	private PersonSearchFilter filter;
	
	@Inject
	private ArtifactService service;

	static class SingletonPersonVisitor extends PersonHandleVisitor {
		@Nullable
		private PersonHandle foundHandle;
		private final PersonSearchFilter filter;

		public SingletonPersonVisitor(final PersonSearchFilter filter) {
			this.filter = filter;
		}

		@Override
		public boolean accept(final PersonHandle result) {
			// A second match aborts with TooManyPersonsFoundException naming the field and value,
			// so duplicates are caught only if the search delivers more than one result.
			if (foundHandle != null) {
				throw new TooManyPersonsFoundException(
						MessageFormat.format("Too many persons found for {0} = \"{1}\"", filter.getFieldToMatch().logIdentity(),
								filter.getValueToMatch()));
			}
			foundHandle = result;
			// Returning true asks for further results; returning false would let a second match go
			// unseen.
			return true;
		}

		@Nullable
		PersonHandle getPersonHandle() {
			return foundHandle;
		}
	}

	@Override
	public PersonHandle call() {
		return performSearch();
	}

	private <T> PersonHandle performSearch() {
		final SingletonPersonVisitor visitor = new SingletonPersonVisitor(filter);
		searchPerson(visitor);

		final PersonHandle handle = visitor.getPersonHandle();
		// Zero matches is an error, never a null result.
		if (handle == null) {
			throw new PersonNotFoundException(
					MessageFormat.format("No person found with {0} that matches ''{1}''", filter.getFieldToMatch().logIdentity(), filter.getValueToMatch()));
		}
		return handle;
	}

	private <T> void searchPerson(final SingletonPersonVisitor visitor) {
		Field<T> field = getFieldToMatch();
		T value = getValueToMatch();
		try {
			searchPersonByFieldValue(field, value, visitor);
		} catch (final ExecutionConnectorException e) {
			// A ConnectorException cause is rethrown as is. Any other cause is wrapped in a new
			// ConnectorException; for example, an IllegalArgumentException with message "bad
			// value" becomes a ConnectorException with that message.
			Throwables.throwIfInstanceOf(e.getCause(), ConnectorException.class);
			throw new ConnectorException(determineMessage(e), e.getCause());
		}
	}

	/**
	 * These are unchecked casts: T is only inferred at the call site, so nothing checks that the
	 * field and the value match.
	 */
	private <T> Field<T> getFieldToMatch() {
		return (Field<T>) filter.getFieldToMatch();
	}

	private <T> T getValueToMatch() {
		return (T) filter.getValueToMatch();
	}

	<T> void searchPersonByFieldValue(Field<T> field, T value, SingletonPersonVisitor visitor) {
		service.searchPerson(filter.getScope(), field, value, visitor);
	}

	private String determineMessage(final Exception e) {
		final String causeMessage = e.getCause().getMessage();
		// A cause without a message falls back to a text naming this operation.
		if (causeMessage != null) {
			return causeMessage;
		}
		return MessageFormat.format("Error performing operation {0}", RetrievePersonHandleOperation.class.getSimpleName());
	}

	@Override
	public final String getDescription() {
		return RetrievePersonHandleOperation.class.getSimpleName();
	}
}
