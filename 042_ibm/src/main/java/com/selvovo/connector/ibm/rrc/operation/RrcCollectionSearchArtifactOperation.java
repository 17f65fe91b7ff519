/*
 * Searches the requirements that belong to a collection: the formatted IDs of the collection's
 * members are fetched first, an empty set ends the search with no results, and otherwise a query
 * limited to those IDs and to the since filter runs through the base class's paged search, whose
 * results go to the visitor.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.util.Set;

public class RrcCollectionSearchArtifactOperation extends RrcAbstractSearchArtifactOperation {

  @Override
  protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
    // first get the child tree of requirements from JRS
    Set<String> requirementIds = new CollectionContentsFetcher(client).getCollectionMemberFormattedIds(searchDefinition);

    // if the tree has no requirements, return empty immediately
    if (requirementIds.isEmpty()) {
      // No query is built or executed here, so the visitor receives no results.
      return;
    }

    // otherwise, perform the search
    performSearchOnSpecificRequirements(requirementIds, searchDefinition, visitor);
  }

  private void performSearchOnSpecificRequirements(Set<String> requirementIds, SearchDefinition searchDefinition,
      SearchArtifactOperation.SearchResultVisitor visitor) {
    RrcQueryBuilder queryBuilder = newBuilder(searchDefinition);
    addRequirementIds(requirementIds, queryBuilder);
    addSinceParameter(queryBuilder, searchDefinition);
    executeSearch(searchDefinition, queryBuilder, createPagedQueryResponseVisitor(visitor, searchDefinition));
  }

  private void addRequirementIds(Set<String> requirementIds, RrcQueryBuilder queryBuilder) {
    // Limits the query to the collected IDs by matching the formatted-ID field, qualified by its
    // OSLC namespace, against the whole set.
    queryBuilder.whereIn(OslcNamespace.getNamespace(RrcFields.FORMATTED_ID), RrcFields.FORMATTED_ID.getIdentity(),
        requirementIds);
  }
}
