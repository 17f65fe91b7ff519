/*
 * Searches the ClearQuest repository for people by email, full name or login name, and reports
 * each match to a visitor. performSearch reads the database from the scope and builds a search
 * path with ClearQuestUrl. It then fetches the paged feeds through the injected RestClient.
 * acceptEntries turns each feed entry into a person handle that carries that database and uses the
 * entry title as its ID. A search on any other field makes no request and produces no handles.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestPaginationStrategy;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.model.SearchFeed;
import com.selvovo.connector.ibm.clearquest.model.SearchFeedEntry;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestPersonFields;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ClearQuestSearchPersonOperation extends SearchPersonOperation {

	/**
	 * Only these fields can be searched; any other field is silently ignored by performSearch.
	 */
	private static final Set<Field<?>> SUPPORTED_SEARCH_FIELDS = ImmutableSet.<Field<?>> of(
	ClearQuestPersonFields.EMAIL, ClearQuestPersonFields.FULL_NAME, ClearQuestPersonFields.LOGIN_NAME);

	/**
	 * Both injected members must be set before performSearch runs.
	 */
	@Inject
	private ArtifactRepository repository;
	@Inject
	private RestClient client;

	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		if (SUPPORTED_SEARCH_FIELDS.contains(field)) {
			// The database's id scopes the search path, and the whole value is set on every handle
			// produced.
			ValueWithLabel db = personSearchScope.getAttributeChecked(ClearQuestFieldTemplates.DB);
			ClearQuestUrl url = new ClearQuestUrl(repository);
			// The query uses the field's identity and the search value's toString form unchanged.
			String path = url.searchPersonPath(db.getId(), field.getIdentity(), valueToSearchFor.toString());
			// A new pagination strategy is created for each search, and the returned list holds
			// the fetched SearchFeed objects.
			List<SearchFeed> results = client.doGetPaged(path, SearchFeed.class,
					new ClearQuestPaginationStrategy());
			acceptEntries(results, db, visitor);
		}
	}

	/**
	 * Visits entries in feed order and then entry order, so an empty list or an empty feed
	 * produces no visitor calls.
	 */
	private void acceptEntries(List<SearchFeed> results, ValueWithLabel db, PersonHandleVisitor visitor) {
		for (SearchFeed result : results) {
			for (SearchFeedEntry entry : result.getEntries()) {
				PersonHandleBuilder builder = newPersonHandleBuilder();
				builder.setAttribute(ClearQuestFieldTemplates.DB, db);
				// The entry title is the only entry data kept and becomes the person ID.
				builder.setAttribute(PersonFields.ID, entry.getTitle());
				visitor.accept(builder.create());
			}
		}
	}
}
