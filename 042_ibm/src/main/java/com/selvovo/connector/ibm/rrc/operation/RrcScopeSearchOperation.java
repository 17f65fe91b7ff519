/*
 * Runs a scope search for requirements or folders. performSearch first validates the definition,
 * then picks a handler by artifact type: the base requirement type gets a requirement handler fed
 * by a paged-query visitor, and the folder type gets a folder handler whose visitor is built with
 * the definition's configuration. Any other type raises IllegalStateException. The chosen handler
 * then drives the visitor. The client, repository and repository state provider come from the
 * abstract superclass.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.options.RrcListSearchRequirementTypesWithAllOptionOperation;

import java.text.MessageFormat;

public class RrcScopeSearchOperation extends RrcAbstractSearchArtifactOperation {

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        // Validation comes first, so a definition missing a required field fails before any
        // handler or visitor is built.
        validateScopeSearchDefinition(searchDefinition);
        RrcAbstractSearchHandler searchHandler = getSearchHandler(searchDefinition, visitor);
        searchHandler.performSearch(visitor);
    }

    private RrcAbstractSearchHandler getSearchHandler(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        ValueWithLabel type = searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_ARTIFACT_TYPE);
        // Requirement types are tested before folder types; the first match decides the handler.
        if (RrcTypes.isBaseRequirementType(type)) {
            return new RrcRequirementSearchHandler(newBuilder(searchDefinition), client, repository, repositoryStateProvider, searchDefinition, createPagedQueryResponseVisitor(visitor,
                    searchDefinition));
        } else if (RrcTypes.isFolderType(type)) {
            ValueWithLabel configuration = searchDefinition.getAttributeChecked(RrcFieldTemplates.CONFIGURATION);
            return new RrcFolderScopeSearchHandler(client, repository, repositoryStateProvider, searchDefinition, createRrcFolderVisitor(visitor, configuration));
        } else {
            throw new IllegalStateException(MessageFormat.format("Scope search does not support type ''{0}''", type));
        }
    }

    private void validateScopeSearchDefinition(SearchDefinition searchDefinition) {
        // Project, artifact type, format category and requirement type must all be present; a
        // missing one raises IllegalArgumentException. The requirement type is required even when
        // the search targets folders.
        Preconditions.checkArgument(searchDefinition.getAttribute(RrcSearchFields.SEARCH_PROJECT) != null,
                "Search Definition must contain project.");
        Preconditions.checkArgument(searchDefinition.getAttribute(RrcSearchFields.SEARCH_ARTIFACT_TYPE) != null,
                "Search Definition must contain artifact type.");
        Preconditions.checkArgument(searchDefinition.getAttribute(RrcSearchFields.SEARCH_ARTIFACT_FORMAT_CATEGORY) != null,
                "Search Definition must contain artifact format type.");
        ValueWithLabel requirementType = searchDefinition.getAttribute(RrcSearchFields.SEARCH_REQUIREMENT_TYPE);
        Preconditions.checkArgument(requirementType != null, "Search Definition must contain requirement type.");
        // Choosing the all-requirement-types option raises IllegalStateException rather than
        // IllegalArgumentException; a scope search needs one specific requirement type.
        Preconditions
                .checkState(
                        !RrcListSearchRequirementTypesWithAllOptionOperation.ALL_REQUIREMENT_TYPES
                                .equals(requirementType),
                        "'Any Type' option not supported for scope search. A specific requirement type must be set.");
    }

}
