/*
 * Runs a subclass's person listing for the injected search scope and checks its result. The scope
 * is validated first. The list from listPersons must be non-null and must not hold two persons
 * with the same handle. The caller then gets an immutable copy. Duplicates are found by mapping
 * each person to its handle and counting the handles in an insertion-ordered multiset. Subclasses
 * build persons through newPersonBuilder, which takes the repository handle and schemas from the
 * injected ArtifactService.
 */
package com.selvovo.artifacts.spi.person;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedHashMultiset;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.types.DefaultPersonBuilder;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lists persons according to a {@link PersonSearchScope}.
 */
@Cacheable(OperationCacheScope.PERSON_SEARCH_SCOPE)
public abstract class ListPersonsOperation extends Operation<List<Person>> {

	/**
	 * Injected; it supplies the person schema, the repository handle and the person handle builder
	 * that newPersonBuilder uses.
	 */
	@Inject
	private ArtifactService artifactService;

	/**
	 * Injected scope that call validates and then passes unchanged to listPersons.
	 */
	@Inject
	private PersonSearchScope personSearchScope;

	/**
	 * Perform the operation, ensuring preconditions and post-conditions are met.
	 */
	@Override
	@Blocking
	public final List<Person> call() {
		EntityPreconditions.validatePersonScope(personSearchScope);
		// The subclass may return an empty list when nothing matches; the next line rejects null
		// with a NullPointerException.
		List<Person> persons = listPersons(personSearchScope);
		Preconditions.checkNotNull(persons, "Must provide a list of persons");
		checkDuplicates(persons);
		// The copy comes after the duplicate check, so callers get an unmodifiable list that later
		// changes to the subclass's list cannot reach.
		return ImmutableList.copyOf(persons);
	}

	private void checkDuplicates(List<Person> persons) {
		Set<PersonHandle> duplicates = findDuplicates(persons);
		// Fails with IllegalStateException; the message lists each duplicated handle on its own
		// line.
		Preconditions.checkState(duplicates.isEmpty(), "The provided persons cannot include duplicates, found duplicates: %s", Joiner.on("\n").join(duplicates));
	}

	private Set<PersonHandle> findDuplicates(List<Person> persons) {
		// Example: handles [a, b, a, c, a] give counts a=3, b=1, c=1; dropping the count-1 entries
		// leaves {a}, in first-seen order.
		List<PersonHandle> handles = persons.stream().map(p -> p.toHandle()).collect(Collectors.toList());
		LinkedHashMultiset<PersonHandle> duplicates = LinkedHashMultiset.create(handles);
		// ignore elements that don't have a dup:
		duplicates.entrySet().removeIf(e -> e.getCount() == 1);
		return duplicates.elementSet();
	}

	/**
	 * Perform any blocking work, and return a list of persons, or return an
	 * empty list if no persons match.
	 */
	@Blocking
	protected abstract List<Person> listPersons(PersonSearchScope personSearchScope);

	/**
	 * Return a new PersonBuilder for this operation.
	 */
	protected final PersonBuilder newPersonBuilder() {
		final Schema personSchema = artifactService.getPersonSchema();
		return DefaultPersonBuilder.builder(artifactService.getRepository().toHandle(), artifactService
				.newPersonHandleBuilder().getSchema(), personSchema);
	}

	@Override
	public final String getDescription() {
		return ListPersonsOperation.class.getSimpleName();
	}
}
