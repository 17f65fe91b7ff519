/*
 * Looks up one ClearQuest user by login name and turns the matching record into a framework
 * Person. retrievePerson reads the database and login ID from the handle and builds a search path
 * from them. It fetches a SearchFeed through the REST client and checks that exactly one entry
 * came back. It then passes that entry to toPerson, which fills a builder through the converter
 * and patches the name fields. The injected repository, service, client and options provider are
 * shared by every call.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestArtifactConverter;
import com.selvovo.connector.ibm.clearquest.converter.ClearQuestConverterParameter;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestRootElement;
import com.selvovo.connector.ibm.clearquest.model.SearchFeed;
import com.selvovo.connector.ibm.clearquest.model.SearchFeedEntry;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;

import java.text.MessageFormat;

import javax.inject.Inject;

public class ClearQuestRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactService service;

	@Inject
	private RestClient client;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		final ValueWithLabel db = personHandle.getAttributeChecked(ClearQuestFieldTemplates.DB);

		String loginName = personHandle.getAttributeChecked(PersonFields.ID);

		String requestPath = new ClearQuestUrl(repository).searchPersonPath(db.getId(),
				ClearQuestPersonFields.LOGIN_NAME.getIdentity(), loginName);

		SearchFeed result = client.doGet(requestPath, SearchFeed.class);
		// This check has to come before get(0); without it an empty feed would fail with an index
		// error instead of PersonNotFoundException.
		validateResults(result, loginName);

		return toPerson(db, result.getEntries().get(0).getClearQuestRootElementChecked());
	}

	/**
	 * Zero entries raise PersonNotFoundException naming the login. Two or more raise
	 * IllegalStateException through checkState. The first message uses MessageFormat's {0}
	 * placeholder and the second uses Guava's %s.
	 */
	private void validateResults(SearchFeed searchFeed, String loginName) {
		if (searchFeed.getEntries().isEmpty()) {
			throw new PersonNotFoundException(MessageFormat.format("No user with Login {0} found", loginName));
		}
		Preconditions.checkState(searchFeed.getEntries().size() == 1, "More than one user with Login %s found",
				loginName);
	}

	private Person toPerson(ValueWithLabel db, ClearQuestRootElement clearQuestRootElement) {

		final PersonBuilder personBuilder = newPersonBuilder();
		// The database value comes from the request handle, not from the search result, so the
		// returned person names the same database that was searched.
		personBuilder.setAttribute(ClearQuestFieldTemplates.DB, db);

		final ClearQuestArtifactConverter converter = new ClearQuestArtifactConverter(
				service.getPersonSchema().getFields());

		// The person schema's fields drive the conversion, and the options provider and service
		// travel with it in the parameter object.
		ClearQuestConverterParameter converterParameters = new ClearQuestConverterParameter()//
				.setOptionsProivder(optionsProvider) //
				.setService(service);
		converter.toPerson(clearQuestRootElement, personBuilder, converterParameters);
		populateMissingFields(personBuilder);
		return personBuilder.create();
	}

	/**
	 * Populate fields that are not supported by CQ, but are required by the framework and for convenience.
	 */
	private void populateMissingFields(PersonBuilder personBuilder) {
		// The display name falls back to the ID only when the converter left it empty; for
		// example, ID "jdoe" with no display name yields display name "jdoe".
		if (personBuilder.isAttributeEmpty(PersonFields.DISPLAY_NAME)) {
			personBuilder.setAttribute(PersonFields.DISPLAY_NAME, personBuilder.getAttributeChecked(PersonFields.ID));
		}
		// Unlike the display name, the username is always overwritten with the ID, even if the
		// converter set one.
		personBuilder.setAttribute(PersonFields.USERNAME, personBuilder.getAttributeChecked(PersonFields.ID));
	}
}
