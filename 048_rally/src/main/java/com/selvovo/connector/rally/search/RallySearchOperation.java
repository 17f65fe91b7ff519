/*
 * Runs a Rally artifact search and hands each hit to a visitor as a partial artifact. It reads
 * type, project and workspace from the search definition and builds a query URL whose scope and
 * filter depend on the search type. It then fetches results page by page. Each result becomes a
 * partial artifact holding its name, revision, object ID, workspace, type and formatted ID.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactQueryResponse;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.List;

import javax.inject.Inject;

public class RallySearchOperation extends SearchArtifactOperation {

	/**
	 * Created per instance, these three required, read-only fields describe the values every
	 * search result carries, besides the handle fields from RallyArtifactHandleSchema.
	 */
	private final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("summary")
			.required().readOnly().create();
	private final Field<Revision> REVISION = Fields.newRevisionField().mapsTo(ArtifactFields.REVISION).identity("revision")
			.required().readOnly().create();
	private final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("formattedid")
			.required().readOnly().create();

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	/**
	 * Set at the start of each performSearch and read later by getQueryUrl and acceptArtifact.
	 * Those helpers therefore rely on performSearch having stored them first, and concurrent
	 * searches on one instance would share them.
	 */
	private ValueWithLabel project;
	private ValueWithLabel workspace;
	
	@Blocking
	@Override
	protected void performSearch(SearchDefinition searchDefinition, final SearchArtifactOperation.SearchResultVisitor visitor) {
		project = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
		workspace = searchDefinition.getAttributeChecked(RallyFieldTemplates.WORKSPACE);
		// type is final so the anonymous page visitor below can capture it and pass it to every
		// result.
		final ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);

		RallyUrlBuilder url = getQueryUrl(searchDefinition, type);
		// Called once per fetched page, and each result on the page becomes exactly one visitor
		// call.
		PageVisitor<ArtifactQueryResponse> pageVisitor = new PageVisitor<ArtifactQueryResponse>() {
			
			@Override
			public void acceptResponse(ArtifactQueryResponse response) {
				List<ArtifactResult> results = response.getResults();
				for (ArtifactResult result : results) {
					acceptArtifact(visitor, result, type);
				}
			}
		};
		// The pagination strategy receives the same builder whose URL starts the first request.
		client.doGetPaged(url.toUrl(), ArtifactQueryResponse.class, new RallyPaginationStrategy(url), pageVisitor);
	}
	
	private RallyUrlBuilder getQueryUrl(SearchDefinition definition, ValueWithLabel type) {
		// Limits the response to three fields, which acceptArtifact reads as revision, object ID
		// and formatted ID.
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactType(type).onWorkspace(repository, workspace).onProject(repository, project)
				.fetchSpecificFields(new String[] {"_objectVersion", "ObjectID", "FormattedID"});
		
		// Search type picks the scope. PROJECT follows the include-scope choice for parent and
		// child projects, and PROJECT_UNIQUE switches both off. FORMATTED_ID adds an exact-match
		// query, and any other type leaves the scope unchanged.
		if (definition.getSearchType().equals(RallySearchTypesOperation.PROJECT)) {
			ValueWithLabel includeScope = definition.getAttribute(RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE);
			urlBuilder.withParentProjectScope(RallyListIncludeScopeDefinitionOperation.isIncludeParents(includeScope)).
					withChildProjectScope(RallyListIncludeScopeDefinitionOperation.isIncludeChildren(includeScope));
		}
		else if (definition.getSearchType().equals(RallySearchTypesOperation.PROJECT_UNIQUE)) {
			urlBuilder.withParentProjectScope(false).withChildProjectScope(false);
		} 
		else if (definition.getSearchType().equals(RallySearchTypesOperation.FORMATTED_ID)) {
			// For formatted ID US12 the query becomes (FormattedID = "US12").
			urlBuilder.query(new StringBuilder("(FormattedID = \"").
					append((String)definition.getAttributeChecked(RallyFormattedIdSearchDefinitionOperation.FORMATTED_ID)).
					append("\")").toString());
		}
		
		// Runs for every search type, so results are always ordered by LastUpdateDate, newest
		// first.
		addSpecificQuery(definition, urlBuilder);
		return urlBuilder;
	}
	
	private void addSpecificQuery(SearchDefinition definition, RallyUrlBuilder urlBuilder) {
		if (definition.getSearchType().equals(RallySearchTypesOperation.RECENT)) {
			// RECENT turns the since choice into a date placeholder. For example, placeholder P
			// yields the query (LastUpdateDate >= "P").
			ValueWithLabel sinceValue = definition.getAttributeChecked(RallyRecentSearchDefinitionOperation.SINCE);
			String placeholder = RallyListSearchSinceOptionsOperation.getQueryDateVariable(sinceValue);
			String queryString = new StringBuilder("(LastUpdateDate >= \"").append(placeholder).append("\")").toString();
			urlBuilder.query(queryString);
		}
		urlBuilder.orderByDescending("LastUpdateDate");
	}
	
	private void acceptArtifact(SearchArtifactOperation.SearchResultVisitor visitor, ArtifactResult result, ValueWithLabel type) {
		// A new builder per result, declaring which search fields the partial artifact carries.
		PartialArtifactBuilder builder = partialArtifactBuilder(REVISION, SUMMARY, FORMATTED_ID);
		builder.setAttribute(SUMMARY, result.getReferenceObjectName());
		// The object version becomes a number-based revision through intValue, so version 7
		// becomes revision 7.
		builder.setAttribute(REVISION, Revision.numberBased(result.getObjectVersion().intValue()));
		builder.setAttribute(RallyArtifactHandleSchema.OBJECT_ID, result.getObjectId());
		// workspace is the value stored by performSearch, so every result of one search gets the
		// same workspace.
		builder.setAttribute(RallyArtifactHandleSchema.WORKSPACE, workspace);
		builder.setAttribute(RallyArtifactHandleSchema.TYPE, type);
		builder.setAttribute(FORMATTED_ID, result.getFormattedId());
		visitor.accept(builder);		
	}
	
	
}
