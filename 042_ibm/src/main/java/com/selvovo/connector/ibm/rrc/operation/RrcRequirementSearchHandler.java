/*
 * Runs a requirement search against the server by adding OSLC where-conditions to the query
 * builder held by the base class and then fetching every URL it produces. A type filter is added
 * unless the all-types option is chosen. A format-category filter is added only on servers below
 * the isBelow70 version, and it needs an extra private-API fetch of the format options. Each
 * generated URL is read page by page through OslcPaginationStrategy, and every page goes to the
 * injected page visitor.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcPaginationStrategy;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcGetTypesResponse;
import com.selvovo.connector.ibm.rrc.options.RrcListArtifactFormatCategoryWithAllOptionOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListSearchRequirementTypesWithAllOptionOperation;

import java.text.MessageFormat;

public class RrcRequirementSearchHandler extends RrcAbstractSearchHandler {

    private static final String INSTANCE_SHAPE_WHERE_ID = "ofType";
    private final PageVisitor<OslcQueryResponse> pageVisitor;

    protected RrcRequirementSearchHandler(RrcQueryBuilder queryBuilder, RrcRestClient client,
            ArtifactRepository repository, RepositoryStateProvider repositoryStateProvider,
            SearchDefinition searchDefinition, PageVisitor<OslcQueryResponse> pageVisitor) {
        super(searchDefinition, queryBuilder, client, repository, repositoryStateProvider);
        this.pageVisitor = pageVisitor;

        // Runs after the base class is set up, because type() comes from it; a non-base
        // requirement type fails with IllegalArgumentException.
        Preconditions.checkArgument(RrcTypes.isBaseRequirementType(type()));
    }

    @Override
    void performSearch(SearchArtifactOperation.SearchResultVisitor visitor) {

        // The project's resource URI is the default context; on is603AndLater servers the selected
        // component's resource URI replaces it, and getAttributeChecked is used to read that
        // component.
        String contextUri = project().getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
        if (RrcServerVersionUtil.is603AndLater(repositoryStateProvider)) {
            contextUri = searchDefinition.getAttributeChecked(RrcFields.COMPONENT)
                    .getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
        }

        filterRequirementType(builder());
        if (RrcServerVersionUtil.isBelow70(repositoryStateProvider)) {
            // Uses the same context URI to fetch the types page that lists the format options.
            filterArtifactFormatCategory(builder(), contextUri);
        }
        // The builder can yield several URLs while condition values remain, and each one is
        // fetched as its own paged request.
        while (builder().hasMoreConditionValues()) {
            String url = builder().nextUrl();
            client().doGetPaged(searchDefinition, url, OslcQueryResponse.class, new OslcPaginationStrategy(),
                    pageVisitor);
        }
    }

    private void filterRequirementType(RrcQueryBuilder builder) {
        if (!isAllTypesOption()) {
            String requirmentTypeUri = repository().getNormalizedLocation() + "/types/" + requirementType().getId();
            builder.whereResource("http://www.ibm.com/xmlns/rdm/rdf/", INSTANCE_SHAPE_WHERE_ID,
                    OslcWhereOperator.EQUALS, requirmentTypeUri);
        }
    }

    private void filterArtifactFormatCategory(RrcQueryBuilder queryBuilder, String resourceContext) {
        // The all-categories option skips both the options fetch and any format condition.
        if (!isAllFormatCategoriesOption()) {
            Iterable<ValueWithLabel> formats = getArtifactFormatOptions(resourceContext);
            // The text format URI is resolved before the branch, so a missing TEXT option throws
            // IllegalArgumentException even for the non-text category.
            String textFormatUri = getFormatUri(ArtifactFormatValue.TEXT, formats);

            if (ArtifactFormatCategoryValue.isTextFormat(formatType())) {
                queryBuilder.whereResource("http://www.ibm.com/xmlns/rdm/types/", "ArtifactFormat",
                        OslcWhereOperator.EQUALS, textFormatUri);
            } else if (ArtifactFormatCategoryValue.isNonTextFormat(formatType())) {
                // Adds one NOT_EQUALS condition per excluded format, so a non-text search keeps
                // every format that is not on the exclusion list.
                for (ArtifactFormatValue excludeFormat : ArtifactFormatCategoryValue.NONTEXT.getExcludedFormats()) {
                    queryBuilder.whereResource("http://www.ibm.com/xmlns/rdm/types/", "ArtifactFormat",
                            OslcWhereOperator.NOT_EQUALS, getFormatUri(excludeFormat, formats));
                }
            } else {
                // Any category other than all, text or non-text is rejected here.
                throw new IllegalStateException(MessageFormat.format("Unknown requirement format type {0}",
                        formatType()));
            }
        }
    }

    private boolean isAllTypesOption() {
        return RrcListSearchRequirementTypesWithAllOptionOperation.ALL_REQUIREMENT_TYPES.equals(requirementType());
    }

    private boolean isAllFormatCategoriesOption() {
        return RrcListArtifactFormatCategoryWithAllOptionOperation.ALL_FORMAT_CATEGORIES.equals(formatType());
    }

    /**
     * Scans the options in order and returns the resource URI property of the first one whose id
     * matches; when none matches it throws.
     */
    private String getFormatUri(ArtifactFormatValue format, Iterable<ValueWithLabel> formats) {
        String formatId = format.getId();
        for (ValueWithLabel option : formats) {
            if (option.getId().equals(formatId)) {
                return option.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
            }
        }
        throw new IllegalArgumentException(MessageFormat.format("No Artifact Format with name {0} found.", formatId));
    }

    private Iterable<ValueWithLabel> getArtifactFormatOptions(String resourceContext) {
        return client().forPrivateApi()
                .doGet(searchDefinition(), RrcUrl.fetchTypesPageUrl(resourceContext), RrcGetTypesResponse.class)
                .getPayload().getArtifactFormatAttributeOptions();
    }

}
