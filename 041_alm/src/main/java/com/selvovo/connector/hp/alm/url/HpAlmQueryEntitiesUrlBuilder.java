package com.selvovo.connector.hp.alm.url;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.UriUtil;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builds an HP ALM URL used to query entities.
 * 
 */
class HpAlmQueryEntitiesUrlBuilder extends HpAlmPagedUrlBuilder {
	private static final String QUERY_PARAM = "&query={query}";
	private static final String FIELD_ID_PARAM = "&fields={fieldIds}";
	private static final String URL_ENCODED_SPACE = "%20";
	private static final String FORM_ENCODED_SPACE = "\\+";

	private final Entity entity;
	private final String collectionName;
	private final String query;
	private final Set<String> fieldIds;
	private final String order;

	/**
	 * Create a builder
	 * 
	 * @param entity
	 *            The entity with sufficient data to compose the full URL
	 * @param collectionName
	 *            The collection name to query
	 * @param fieldIds
	 *            Field ids to include in the query. Unspecified mean to include all fields
	 * @param query
	 *            A query, or null if none
	 */
	HpAlmQueryEntitiesUrlBuilder(Entity entity, String collectionName, Set<String> fieldIds, @Nullable String query,
			String order) {
		this.entity = Preconditions.checkNotNull(entity);
		this.collectionName = Preconditions.checkNotNull(collectionName);
		this.fieldIds = Preconditions.checkNotNull(fieldIds);
		// A null query becomes empty, so createQueryString leaves out the query parameter.
		this.query = query == null ? "" : query;
		this.order = Preconditions.checkNotNull(order);
	}

	@Override
	public String toUrl(int startIndex) {
		String projectUrl = HpAlmUrlBuilder.buildProjectUrl(entity);

		String queryString = createQueryString(startIndex);

		String url = projectUrl + "/{collectionName}/";

		url = UriUtil.replaceUriVariables(url, collectionName);

		// The page size always comes last, after fields and query.
		return url + queryString + getPageSizeParam();

	}

	private String createQueryString(int startIndex) {
		// Start index and order are always present, while fields and query are added only when
		// they are non-empty.
		String queryString = "?start-index={startIndex}&order-by={order}";

		queryString = UriUtil.replaceFormParameters(queryString, startIndex, order);

		if (!fieldIds.isEmpty()) {
			String fields = Joiner.on(",").join(fieldIds);
			// Each call fills only the placeholder just appended, because the earlier ones are
			// already replaced.
			queryString = UriUtil.replaceFormParameters(queryString + FIELD_ID_PARAM, fields);
		}
		if (!Strings.isNullOrEmpty(query)) {
			queryString = UriUtil.replaceFormParameters(queryString + QUERY_PARAM, query);
		}

		// replaceAll takes a regex, so the plus is escaped; every '+' in the query string becomes
		// %20.
		return queryString.replaceAll(FORM_ENCODED_SPACE, URL_ENCODED_SPACE);
	}
}
