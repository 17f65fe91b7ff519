/*
 * Restricts a query batch to a set of requirement identifiers through a "dcterms:identifier in
 * [...]" expression, and computes how many ids fit in one URL of the maximum length.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

class QueryOperationRequirementBatch extends AbstractQueryOperationBatch {
	final Set<String> requirementIds;

	public QueryOperationRequirementBatch(IRepositoryQuery query, String baseUri, Set<String> requirementIds) {
		super(query, baseUri);
		this.requirementIds = requirementIds;
	}

	@Override
	protected String appendToWhereExpression() {
		// Null or empty ids give null, matching the base batch used to measure the URL without
		// ids.
		if (requirementIds != null && !requirementIds.isEmpty()) {
			return new StringBuilder("dcterms:identifier in [") //$NON-NLS-1$
					.append(StringUtils.join(requirementIds, ",")) //$NON-NLS-1$
					.append("]") //$NON-NLS-1$
					.toString();
		}
		return null;
	}

	static int calculateMaxRequirementsPerUrl(int maxUrlLength, String queryWithoutRequirementIds,
			Collection<String> requirementIds) throws UnsupportedEncodingException {
		// Precondition: ids must be non-empty, since the mean divides by their count.
		int meanIdSize = 0;
		for (String id : requirementIds) {
			meanIdSize += id.length();
		}
		// Each id is charged one URL-encoded comma, "%2C", three characters; e.g. ten 5-character
		// ids average (50 + 30) / 10 = 8.
		int commasInQueryExpression = requirementIds.size() * URLEncoder.encode(",", "UTF-8").length(); //$NON-NLS-1$ //$NON-NLS-2$
		meanIdSize += commasInQueryExpression;
		meanIdSize /= requirementIds.size();

		int additionalExpressionChars = URLEncoder.encode("and dcterms:identifier in []", "UTF-8").length(); //$NON-NLS-1$ //$NON-NLS-2$
		if (!queryWithoutRequirementIds.contains("&oslc.where=")) { //$NON-NLS-1$
			additionalExpressionChars += "&oslc.where=".length(); //$NON-NLS-1$
		}

		int urlPrefixSize = queryWithoutRequirementIds.length();

		int remaingRoomForIds = maxUrlLength - urlPrefixSize - additionalExpressionChars;
		// E.g. limit 7500, prefix 400 and 46 extra characters leave 7054, so 881 ids of mean size
		// 8 per URL, never fewer than 1.
		return Math.max(1, remaingRoomForIds / meanIdSize);
	}

}
