/*
 * Runs a module-based search. It builds a query restricted to the selected module's resource URI
 * plus the since filter, executes it with paging, and visits each result. The module URI is read
 * from a property of the SEARCH_MODULE choice. Each call to createOslcResourceVisitor fetches the
 * module once to learn the formatted-ID prefix, which every visited result then shares.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.models.RrcModule;

/**
 * Implementation of SearchArtifactOperation for RrcSearchTypesOperation#MODULE_BASED queries.
 */
public class RrcModuleSearchArtifactOperation extends RrcAbstractSearchArtifactOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		RrcQueryBuilder queryBuilder = newBuilder(searchDefinition);
		addModuleParameter(queryBuilder, searchDefinition);
		addSinceParameter(queryBuilder, searchDefinition);
		executeSearch(searchDefinition, queryBuilder, createPagedQueryResponseVisitor(visitor, searchDefinition));
	}

	private void addModuleParameter(RrcQueryBuilder queryBuilder, SearchDefinition searchDefinition) {
		// The where clause matches results whose module property equals the selected module's URI.
		queryBuilder.whereResource("http://www.ibm.com/xmlns/rdm/rdf/", "module", OslcWhereOperator.EQUALS,
				getModuleUri(searchDefinition));
	}

	@Override
	protected RrcSearchResultResourceVisitor createOslcResourceVisitor(SearchArtifactOperation.SearchResultVisitor visitor,
			SearchDefinition searchDefinition) {
		// The prefix is computed once here and captured in a final local. The anonymous visitor
		// returns it for every result without another request.
		final String formattedIdPrefix = getFormattedIdPrefixFromModule(searchDefinition);
		RrcSearchResultResourceVisitor resourceVisitor = new RrcSearchResultResourceVisitor(visitor, service,
				repository, repositoryStateProvider, client) {
			@Override
			PartialArtifactBuilder partialArtifactBuilder(ValueWithLabel type, ValueWithLabel configuration) {
				// Builder creation is delegated to the enclosing operation rather than the
				// visitor's own default.
				return RrcModuleSearchArtifactOperation.this.createPartialArtifactBuilder(type, configuration);
			}

			@Override
			protected String getFormattedIdPrefix() {
				return formattedIdPrefix;
			}
		};
		// The flag is set after construction and before the visitor is returned. Every visitor
		// built here therefore includes contextual requirements.
		resourceVisitor.setIncludeContextualRequirements(true);
		return resourceVisitor;
	}

	private String getFormattedIdPrefixFromModule(SearchDefinition searchDefinition) {
		// One GET on the module URI. The payload is used directly to read the member prefix.
		RrcModule module = client.doGet(searchDefinition, getModuleUri(searchDefinition), RrcModule.class).getPayload();
		return module.getFormattedIdPrefixForMembers();
	}

	private String getModuleUri(SearchDefinition searchDefinition) {
		// The URI is taken from a named property of the selected option, not from its id.
		ValueWithLabel selectedModule = searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_MODULE);
		return selectedModule.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}

}
