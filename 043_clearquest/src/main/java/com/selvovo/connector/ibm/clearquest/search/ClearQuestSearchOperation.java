/*
 * Runs a ClearQuest search by reading the database and search-type fields from the definition and
 * building the matching REST path. It then fetches results page by page and turns each feed entry
 * into a partial artifact for the visitor. The REST client handles paging with a ClearQuest
 * pagination strategy, and each entry's type is resolved by listing type options for its database.
 * Entries that cannot be mapped are dropped rather than failing the search.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestPaginationStrategy;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.SearchFeed;
import com.selvovo.connector.ibm.clearquest.model.SearchFeedEntry;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestSearchOperation extends SearchArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactService service;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {

		final ValueWithLabel db = searchDefinition.getAttributeChecked(ClearQuestFieldTemplates.DB);
		final String url = getSearchUrl(searchDefinition, db);

		// An empty URL comes from an unrecognised search type, so no request is made and the
		// visitor receives nothing.
		if (!Strings.isNullOrEmpty(url)) {
			performSearch(url, visitor, db);
		}
	}

	private String getSearchUrl(SearchDefinition searchDefinition, final ValueWithLabel db) {
		// The saved-search check comes before TYPE is read because that definition holds only DB
		// and QUERY.
		if (ClearQuestSearchTypesOperation.SAVED_SEARCH.equals(searchDefinition.getSearchType())) {
			final ValueWithLabel query = searchDefinition.getAttributeChecked(ClearQuestSearchFields.QUERY);
			return new ClearQuestUrl(repository).queryWithHistoryPath(db.getId(), query.getId());
		}
		final ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
		if (ClearQuestSearchTypesOperation.ARTIFACT_TYPE.equals(searchDefinition.getSearchType())) {
			return new ClearQuestUrl(repository).searchArtifactTypePath(db.getId(), type.getLabel());
		}

		if (ClearQuestSearchTypesOperation.FORMATTED_ID.equals(searchDefinition.getSearchType())) {
			final String formattedId = searchDefinition.getAttributeChecked(ArtifactFields.FORMATTED_ID);
			return new ClearQuestUrl(repository).searchFormattedIdPath(db.getId(), type.getLabel(), formattedId);
		}
		return "";
	}

	private void performSearch(String url, final SearchResultVisitor visitor, final ValueWithLabel db) {
		final PageVisitor<SearchFeed> pageVisitor = createPageVisitor(visitor, db);
		// A fresh pagination strategy is created for each search, and each fetched page is handed
		// to the page visitor.
		client.doGetPaged(url, SearchFeed.class, new ClearQuestPaginationStrategy(), pageVisitor);
	}

	private PageVisitor<SearchFeed> createPageVisitor(final SearchResultVisitor visitor, final ValueWithLabel db) {
		return new PageVisitor<SearchFeed>() {
			@Override
			public void acceptResponse(SearchFeed response) {
				// Null results from unmapped entries are filtered out, so the visitor only
				// receives built artifacts.
				response.getEntries().stream().map(entry -> toPartialArtifact(entry, db)).filter(Objects::nonNull)
						.forEach(visitor::accept);
			}
		};
	}

	private @Nullable PartialArtifactBuilder toPartialArtifact(SearchFeedEntry entry, ValueWithLabel db) {
		PartialArtifactBuilder builder = partialArtifactBuilder(ClearQuestFields.REVISION, ClearQuestFields.SUMMARY,
				ClearQuestFields.FORMATTED_ID);
		// DB is set before create() because the type options listed below depend on the database.
		builder.setAttribute(ClearQuestFieldTemplates.DB, db);

		final String typeLabel = entry.getClearQuestRootElementChecked().getName();
		// The entry's root element name is the type label, and the entry is skipped when that name
		// is null, when the label lookup yields null, or when it has no modification date.
		if (typeLabel != null) {
			ValueWithLabel type = service.listOptions(builder.create(), ClearQuestFields.TYPE)
					.getUniqueValueByLabel(typeLabel);
			if (type != null) {
				Date modificationDate = entry.getModificationDate();
				if (modificationDate != null) {
					// The revision is derived from the modification date, which is why a missing
					// date drops the entry.
					builder.setAttribute(ArtifactFields.REVISION, ClearQuestUtil.convertToRevision(modificationDate));
					builder.setAttribute(ArtifactFields.FORMATTED_ID, entry.getFormattedId());
					builder.setAttribute(ClearQuestFieldTemplates.ID, Long.valueOf(entry.getId()));
					builder.setAttribute(ArtifactFields.TYPE, type);
					return builder;
				}
			}
		}
		return null;
	}
}
