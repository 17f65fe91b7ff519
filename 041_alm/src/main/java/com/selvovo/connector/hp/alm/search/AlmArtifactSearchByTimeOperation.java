/*
 * Runs a search for entities of one ALM type, limited by creation time and modification time.
 * performSearch copies the domain, project, type and both time options from the search definition
 * into fields, then resolves which field holds revisions for that type. getUrlBuilder turns the
 * time options into query filters. The paged GET then feeds each returned entity to the inherited
 * acceptPartialArtifact.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.AlmQueryString;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.options.AlmListSearchByTimeOptionsOperation;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;

public class AlmArtifactSearchByTimeOperation extends AlmAbstractSearchOperation {

    private ValueWithLabel type;
    private ValueWithLabel createdSinceOption;
    private ValueWithLabel modifiedSinceOption;

    @Override
    @Blocking
    protected void performSearch(SearchDefinition searchDefinition, final SearchArtifactOperation.SearchResultVisitor visitor) {
        // These fields must be set before getUrlBuilder runs, since it reads type and both options
        // from them. The inherited domain and project fields are also needed by getType during
        // artifact building.
        domain = (ValueWithLabel) searchDefinition.getAttributeChecked(AlmFieldTemplates.DOMAIN);
        project = (ValueWithLabel) searchDefinition.getAttributeChecked(ArtifactFields.PROJECT);
        type = (ValueWithLabel) searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        createdSinceOption = (ValueWithLabel) searchDefinition
                .getAttributeChecked(AlmArtifactSearchByTimeDefinition.CREATED_SINCE);
        modifiedSinceOption = (ValueWithLabel) searchDefinition
                .getAttributeChecked(AlmArtifactSearchByTimeDefinition.MODIFIED_SINCE);

        // The same revision field id is used three times: as the modified-time filter column, in
        // the search URL, and when each entity's revision is parsed.
        final String revisionFieldId = new AlmRevisionFieldHandler(client).getRevisionFieldId(domain.getId(),
                project.getId(), type.getId());

        final AlmPagedUrlBuilder urlBuilder = getUrlBuilder(searchDefinition, revisionFieldId);

        // The pagination strategy receives the same URL builder, so later pages keep the filters.
        // Each page's entities are visited in the order they are returned.
        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                new PageVisitor<Entities>() {
                    @Override
                    public void acceptResponse(Entities response) {
                        List<AlmEntity> entities = response.getEntities();
                        for (AlmEntity entity : entities) {
                            acceptPartialArtifact(visitor, entity, revisionFieldId);
                        }
                    }
                });
    }

    private AlmPagedUrlBuilder getUrlBuilder(SearchDefinition searchDefinition, String revisionFieldId) {
        AlmQueryString almQuery = new AlmQueryString();
        // A non-ANY_TIME option becomes a "creation-time" filter of ">=" followed by the date from
        // getCreatedSearchDate, formatted by almFormattedDateString.
        if (!createdSinceOption.equals(AlmListSearchByTimeOptionsOperation.ANY_TIME)) {
            almQuery.addFilter("creation-time",
                    ">=" + AlmEntity.almFormattedDateString(AlmListSearchByTimeOptionsOperation
                            .getCreatedSearchDate(createdSinceOption)));
        }

        if (!modifiedSinceOption.equals(AlmListSearchByTimeOptionsOperation.ANY_TIME)) {
            // The column for the modified filter depends on the type and the revision field, and
            // comes from getLastModifiedId. The two filters are added independently, so either,
            // both or neither may apply.
            almQuery.addFilter(AlmPagedUrlBuilder.getLastModifiedId(type, revisionFieldId),
                    ">=" + AlmEntity.almFormattedDateString(AlmListSearchByTimeOptionsOperation
                            .getLastModifiedSearchDate(modifiedSinceOption)));
        }

        return AlmPagedUrlBuilder.createSearchBuilder(searchDefinition, type, revisionFieldId, almQuery.toString());
    }
}
