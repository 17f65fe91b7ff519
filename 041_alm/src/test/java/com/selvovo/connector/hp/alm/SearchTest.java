/*
 * Runs five kinds of search over three newly created defects: collection by scope, saved favorite,
 * creation and modification time, formatted id, and server query. Each definition comes from
 * getSearchDefinition for its search type. The definition helper fills in domain, project and
 * entity type, and each search then adds its own attributes. The names helper runs a search,
 * retrieves each hit in full and collects the summaries in the order the hits arrive.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.options.HpAlmListSearchByTimeOptionsOperation;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByFormattedId;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByQueryDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByTimeDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmCollectionSearchDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmFavoritesSearchDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByScopeFavoriteTimeFormattedIdAndQuery() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			// Holds the id of the first created defect. An id of 0 is read as not yet set, so
			// later ids do not overwrite it.
			long first = 0;
			for (String name : new String[] { "Crash on start", "Crash on exit", "Slow search" }) {
				ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
				defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), name);
				long id = service.createArtifact(defect.toDelta()).getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID);
				first = first == 0 ? id : first;
			}
			// Registers favorite 7, named "Crashes", on defects with the name filter "Crash*".
			// That filter covers the first two defects.
			alm.server.addFavorite(7, "Crashes", "defect", "name", "Crash*");

			SearchDefinition byScope = definition(service, HpAlmSearchTypesOperation.COLLECTION,
					HpAlmCollectionSearchDefinition.DOMAIN, HpAlmCollectionSearchDefinition.PROJECT,
					HpAlmCollectionSearchDefinition.TYPE);
			// The collection search also takes a sub-type, and here it is set to SUBTYPE_NONE.
			byScope.setAttribute(HpAlmCollectionSearchDefinition.SUB_TYPE, HpAlmConstants.SUBTYPE_NONE);
			// All three defects are expected, in the order they were created.
			assertEquals(List.of("Crash on start", "Crash on exit", "Slow search"), names(service, byScope));

			SearchDefinition byFavorite = definition(service, HpAlmSearchTypesOperation.FAVORITES,
					HpAlmFavoritesSearchDefinition.DOMAIN, HpAlmFavoritesSearchDefinition.PROJECT,
					HpAlmFavoritesSearchDefinition.TYPE);
			byFavorite.setAttribute(HpAlmFavoritesSearchDefinition.FAVORITE,
					Alm.option(service.listOptions(byFavorite, HpAlmFavoritesSearchDefinition.FAVORITE), "7"));
			assertEquals(List.of("Crash on start", "Crash on exit"), names(service, byFavorite));

			SearchDefinition byTime = definition(service, HpAlmSearchTypesOperation.SEARCH_BY_TIME,
					HpAlmArtifactSearchByTimeDefinition.DOMAIN, HpAlmArtifactSearchByTimeDefinition.PROJECT,
					HpAlmArtifactSearchByTimeDefinition.TYPE);
			byTime.setAttribute(HpAlmArtifactSearchByTimeDefinition.SUB_TYPE, HpAlmConstants.SUBTYPE_NONE);
			// Created within the last day and modified at any time, so all three new defects
			// match.
			byTime.setAttribute(HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE, HpAlmListSearchByTimeOptionsOperation.LAST_DAY);
			byTime.setAttribute(HpAlmArtifactSearchByTimeDefinition.MODIFIED_SINCE, HpAlmListSearchByTimeOptionsOperation.ANY_TIME);
			assertEquals(3, names(service, byTime).size());

			// The formatted-id search skips the helper because it has no entity type field; domain
			// and project are set directly.
			SearchDefinition byFormattedId = service.getSearchDefinition(HpAlmSearchTypesOperation.FORMATTED_ID);
			byFormattedId.setAttribute(HpAlmArtifactSearchByFormattedId.DOMAIN, ValueWithLabel.create("DEFAULT"));
			byFormattedId.setAttribute(HpAlmArtifactSearchByFormattedId.PROJECT, ValueWithLabel.create("DEMO"));
			// The formatted id is "DEF" plus an entity id, and first + 2 assumes the three defects
			// got consecutive ids. If first is 5, this gives "DEF7", the id of "Slow search".
			byFormattedId.setAttribute(HpAlmArtifactSearchByFormattedId.FORMATTED_ID, "DEF" + (first + 2));
			assertEquals(List.of("Slow search"), names(service, byFormattedId));

			SearchDefinition byQuery = definition(service, HpAlmSearchTypesOperation.SERVER_QUERY_LANGUAGE,
					HpAlmArtifactSearchByQueryDefinition.DOMAIN, HpAlmArtifactSearchByQueryDefinition.PROJECT,
					HpAlmArtifactSearchByQueryDefinition.TYPE);
			// Among the three names, only "Crash on exit" is expected to match this query.
			byQuery.setAttribute(HpAlmArtifactSearchByQueryDefinition.QUERY, "{name[*exit]}");
			assertEquals(List.of("Crash on exit"), names(service, byQuery));
		}
	}

	private static SearchDefinition definition(ArtifactService service, com.selvovo.artifacts.SearchType type,
			Field<ValueWithLabel> domain, Field<ValueWithLabel> project, Field<ValueWithLabel> entityType) {
		// Sets domain and project first. The entity type "defect" is then picked from the options
		// listed for the definition after those two are set.
		SearchDefinition definition = service.getSearchDefinition(type);
		definition.setAttribute(domain, ValueWithLabel.create("DEFAULT"));
		definition.setAttribute(project, ValueWithLabel.create("DEMO"));
		definition.setAttribute(entityType, Alm.option(service.listOptions(definition, entityType), "defect"));
		return definition;
	}

	private static List<String> names(ArtifactService service, SearchDefinition search) {
		List<String> names = new ArrayList<>();
		// accept always returns true and adds one summary per hit.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				// The partial hit is turned into a handle and retrieved in full, which costs one
				// extra retrieval per hit, so that BG_SUMMARY can be read.
				Artifact artifact = service.retrieveArtifact(partial.toHandle());
				names.add(artifact.getAttribute(Alm.<String> field(artifact, "BG_SUMMARY")));
				return true;
			}
		});
		return names;
	}
}
