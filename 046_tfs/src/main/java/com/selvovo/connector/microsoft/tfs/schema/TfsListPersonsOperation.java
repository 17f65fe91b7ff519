/*
 * Lists every person returned by the TFS person handler. Each person handle is converted into a
 * Person using a builder from the inherited newPersonBuilder.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsPersonHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TfsListPersonsOperation extends ListPersonsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Inject
	private ArtifactService service;

	@Override
	protected List<Person> listPersons(PersonSearchScope personSearchScope) {
		// The handler is built anew on each call from the current project collection and the
		// artifact service.
		TfsPersonHandler personHandler = new TfsPersonHandler(tfs.get(), service);

		List<Person> persons = new ArrayList<>();
		for (PersonHandle personHandle : personHandler.getAllPersonHandles()) {
			// newPersonBuilder is called once per handle, so each conversion gets its own builder.
			persons.add(TfsPersonHandler.convertToPerson(personHandle, newPersonBuilder()));
		}
		// The list is returned as an immutable copy, so callers cannot change it.
		// ImmutableList.copyOf throws if any converted person is null.
		return ImmutableList.copyOf(persons);
	}
}
