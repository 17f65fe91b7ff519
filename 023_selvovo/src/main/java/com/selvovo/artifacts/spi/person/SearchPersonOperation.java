/*
 * Runs a subclass's person search using the scope, field and value of the injected filter, and
 * hands each hit to the injected visitor through a wrapper. The wrapper ends the search by
 * throwing a private exception when the visitor declines a result. call swallows that exception
 * and PersonNotFoundException, so either one ends the search quietly with NoValue. After each
 * accepted result a cancellation check runs.
 */
package com.selvovo.artifacts.spi.person;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.spi.PersonSearchFilter;

/**
 * Searches persons according to a {@linkplain PersonSearchScope} and search
 * criteria
 * 
 */
public abstract class SearchPersonOperation extends Operation<Operation.NoValue> {

	@Inject
	private PersonSearchFilter filter;

	@Inject
	private ArtifactService artifactService;

	@Inject
	private PersonHandleVisitor visitor;

	// local to this impl
	private static class SearchAbortedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Perform the operation, ensuring preconditions and post-conditions are met.
	 */
	@Override
	@Blocking
	public final NoValue call() {
		// The scope is validated before any search work starts.
		EntityPreconditions.validatePersonScope(filter.getScope());
		try {
			performSearch(filter.getScope(), filter.getFieldToMatch(), filter.getValueToMatch(),

			new PersonHandleVisitor() {
				@Override
				public boolean accept(PersonHandle result) {
					return acceptSearchResult(result);
				};
			});

		} catch (SearchAbortedException | PersonNotFoundException expected) {
			// expected.
		}
		return NoValue.INSTANCE;
	}

	/**
	 * Perform the search for persons, matching the PersonScope, field, and
	 * value.
	 * 
	 * 
	 */
	@Blocking
	protected abstract void performSearch(PersonSearchScope scope, Field<?> fieldToMatch, Object valueToMatch,
			PersonHandleVisitor resultVisitor);

	/**
	 * Gives subclasses handle builders from the injected ArtifactService for the results they
	 * report.
	 */
	protected final PersonHandleBuilder newPersonHandleBuilder() {
		return artifactService.newPersonHandleBuilder();
	}

	/**
	 * Returns true or throws. A false from the visitor becomes SearchAbortedException, which call
	 * swallows. Cancellation is checked only after a result is accepted.
	 */
	private boolean acceptSearchResult(PersonHandle result) {
		boolean accepted;
		try {
			accepted = visitor.accept(result);
		} catch (RuntimeException e) {
			// A RuntimeException from the visitor is wrapped, so it is not caught as one of the
			// quiet end-of-search cases in call.
			throw new ExecutionConnectorException(e);
		}
		if (!accepted) {
			// Used only for control flow; it carries no message and is caught in call.
			throw new SearchAbortedException();
		}
		ConnectorCancellation.getInstance().ensureInterruptable();

		return accepted;
	}

	@Override
	public final String getDescription() {
		return SearchPersonOperation.class.getSimpleName();
	}

}
