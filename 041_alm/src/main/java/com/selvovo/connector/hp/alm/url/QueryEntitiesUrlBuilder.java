/*
 * Produces paged query URLs for a single ALM collection. Each toUrl call takes a start index and
 * joins the project prefix, the collection name, a query string and the page-size parameter from
 * the base class. The query string always carries the start index and order. It adds a field list
 * only when fieldIds is non-empty and a filter only when a query was given, and spaces are
 * switched to %20 at the end.
 */
package com.selvovo.connector.hp.alm.url;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.UriUtil;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds the URL used to query entities via the AlmRest api
 */
class QueryEntitiesUrlBuilder extends AlmPagedUrlBuilder {

    /**
     * These templates are appended only when their values are present, and each is filled right
     * after it is appended.
     */
    private static final String QUERY_PARAM = "&query={query}";
    private static final String FIELD_ID_PARAM = "&fields={fieldIds}";
    private static final String URL_ENCODED_SPACE = "%20";
    private static final String FORM_ENCODED_SPACE = "\\+";

    private final Entity entity;
    private final String collectionName;
    private final String query;
    private final Set<String> fieldIds;
    private final String order;

    QueryEntitiesUrlBuilder(Entity entity, String collectionName, Set<String> fieldIds, @Nullable String query,
            String order) {
        this.entity = checkNotNull(entity);
        this.collectionName = checkNotNull(collectionName);
        this.fieldIds = checkNotNull(fieldIds);
        // A null query is stored as an empty string, so createQueryString leaves out the query
        // parameter.
        this.query = (query == null) ? "" : query;
        this.order = checkNotNull(order);
    }

    @Override
    public String toUrl(int startIndex) {
        // The project prefix is rebuilt from the entity's attributes for every page.
        final String projectUrl = AlmUrlBuilder.buildProjectUrl(entity);
        final String queryString = createQueryString(startIndex, order, fieldIds);

        final String url = new StringBuilder(projectUrl).append("/{collectionName}/").toString();
        // Fills the single {collectionName} variable, and the trailing slash stays in front of the
        // "?" of the query string.
        final String replacedUrl = UriUtil.replaceUriVariables(url, collectionName);

        return new StringBuilder(replacedUrl).append(queryString).append(getPageSizeParam()).toString();
    }

    private String createQueryString(int startIndex, String order, Set<String> fieldIds) {
        String queryString = "?start-index={startIndex}&order-by={order}";
        // Placeholders are filled in the order of the arguments, first the start index and then
        // the order.
        queryString = UriUtil.replaceFormParameters(queryString, startIndex, order);

        if (!fieldIds.isEmpty()) {
            // Joins the ids in the set's iteration order, so {"id","name"} can give "id,name".
            String fields = Joiner.on(",").join(fieldIds);
            queryString = UriUtil.replaceFormParameters(new StringBuilder(queryString).append(FIELD_ID_PARAM)
                    .toString(), fields);
        }

        // Tested against the field normalised in the constructor, not a parameter.
        if (!Strings.isNullOrEmpty(query)) {
            queryString = UriUtil.replaceFormParameters(new StringBuilder(queryString).append(QUERY_PARAM).toString(),
                    query);
        }

        // Form parameters encode spaces as '+', but ALM wants them url-encoded
        return queryString.replaceAll(FORM_ENCODED_SPACE, URL_ENCODED_SPACE);
    }
}
