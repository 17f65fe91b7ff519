package com.selvovo.artifacts.spi.person;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.types.DefaultPersonBuilder;

/**
 * Retrieves a {@linkplain Person} according to a {@linkplain PersonHandle}.
 * 
 */
@Cacheable(OperationCacheScope.PERSON_HANDLE)
public abstract class RetrievePersonOperation extends Operation<Person> {

	@Inject
	private PersonHandle handle;

	@Inject
	private ArtifactService service;

	/**
	 * Perform the operation, ensuring preconditions and post-conditions are met.
	 * 
	 * @return The {@linkplain Person} specified by this provider's
	 *         {@linkplain PersonHandle}.
	 * @throws PersonNotFoundException
	 *             If the specified {@linkplain PersonHandle} does not refer to
	 *             an existing {@linkplain Person}.
	 */
	@Override
	@Blocking
	public final Person call() {
		// The handle is validated before retrievePerson runs.
		EntityPreconditions.validatePersonHandle(handle);
		Person person = retrievePerson(handle);
		// A null result breaks the contract. A missing person must come out as
		// PersonNotFoundException from retrievePerson, and this check turns a null into a
		// NullPointerException instead.
		Preconditions.checkNotNull(person, "Must return a Person or throw %s", PersonNotFoundException.class
				.getSimpleName());
		return person;
	}

	/**
	 * Perform any blocking work to retrieve a person and throw
	 * {@link PersonNotFoundException} if a person with the specified
	 * {@linkplain PersonHandle} is not found.
	 */
	protected abstract Person retrievePerson(PersonHandle handle) throws PersonNotFoundException;

	/**
	 * Return a new PersonBuilder for this operation.
	 */
	protected final PersonBuilder newPersonBuilder() {
		// This builds from the same inputs as ListPersonsOperation's builder: repository handle,
		// person-handle schema and person schema.
		final Schema personSchema = service.getPersonSchema();
		return DefaultPersonBuilder.builder(service.getRepository().toHandle(), service.newPersonHandleBuilder()
				.getSchema(), personSchema);
	}

	@Override
	public final String getDescription() {
		return RetrievePersonOperation.class.getSimpleName();
	}
}
