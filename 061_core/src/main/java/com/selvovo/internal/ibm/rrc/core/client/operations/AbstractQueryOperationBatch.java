/*
 * Builds OSLC query URLs from a base URI and the attributes of a Mylyn repository query.
 * getQueryUrl appends fixed prefix and select parameters, then a page size and an optional
 * oslc.where clause. The where clause joins up to three conditions with " and ": the query's raw
 * oslc.where attribute, a modified-since bound, and a condition from the subclass. Each piece is
 * URL-encoded in UTF-8 as it is appended.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

abstract class AbstractQueryOperationBatch {
	final IRepositoryQuery query;
	final String baseUri;
	protected static final String OSLC_WHERE_EXPRESSION = "&oslc.where="; //$NON-NLS-1$

	public AbstractQueryOperationBatch(IRepositoryQuery query, String baseUri) {
		this.baseUri = baseUri;
		this.query = query;
	}

	/**
	 * Builds the OSLC query URL from the base URI and the attributes of the
	 * query.
	 * 
	 * @return Query URL string
	 * @throws UnsupportedEncodingException
	 */
	public String getQueryUrl() throws UnsupportedEncodingException {
		String queryUrlSelect = baseUri
				+ //
				AbstractRRCOperation.generateQueryParam(
						"oslc.prefix", //$NON-NLS-1$
						"dcterms=<http://purl.org/dc/terms/>", //$NON-NLS-1$
						"dc=<http://purl.org/dc/terms/>", //$NON-NLS-1$
						"rmTypes=<http://www.ibm.com/xmlns/rdm/types/>", //$NON-NLS-1$
						"nav=<http://com.ibm.rdm/navigation#>") + //$NON-NLS-1$
				AbstractRRCOperation.generateQueryParam(
						"oslc.select", //$NON-NLS-1$
						"dcterms:title", //$NON-NLS-1$
						"dcterms:identifier", //$NON-NLS-1$
						"dcterms:modified", //$NON-NLS-1$
						"rmTypes:ArtifactFormat", //$NON-NLS-1$
						"nav:parent") + //$NON-NLS-1$
				addQueryPageSize();

		return queryUrlSelect + addWhereClause();
	}

	private String addQueryPageSize() {
		return "&oslc.pageSize=" + getQueryPageSize(); //$NON-NLS-1$
	}

	private String getQueryPageSize() {
		String pageSize = query.getAttribute("oslc.pageSize"); //$NON-NLS-1$
		// When the attribute is missing the page size is 100. Any value that is present, even an
		// empty one, is passed through unchanged.
		return (pageSize == null) ? "100" : pageSize; //$NON-NLS-1$
	}

	private String addWhereClause() throws UnsupportedEncodingException {
		StringBuilder whereClause = new StringBuilder();
		String concatOperator = "";

		if (query.getAttribute("oslc.where") != null) { //$NON-NLS-1$
			whereClause.append(URLEncoder.encode(query.getAttribute("oslc.where"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The operator is worked out again before each optional part, so " and " appears only
		// between conditions. For example, a where of a=1 plus a range gives "a=1 and
		// dc:modified>=…".
		concatOperator = whereClause.length() > 0 ? " and " : "";
		if (query.getAttribute("com.selvovo.ibm.rrc.query.modifiedSince") != null) { //$NON-NLS-1$
			// valueOf throws IllegalArgumentException if the stored attribute is not the name of a
			// QueryModificationEnum constant.
			QueryModificationEnum range = QueryModificationEnum.valueOf(query.getAttribute("com.selvovo.ibm.rrc.query.modifiedSince")); //$NON-NLS-1$
			// ALL means no date bound, so nothing is appended for it.
			if (!range.equals(QueryModificationEnum.ALL)) {
				whereClause
						.append(URLEncoder.encode(concatOperator + "dc:modified" + ">" + "=" + "\"" + range.getGMT() + "\"" + "^^"
								+ "xsd:dateTime", "UTF-8"));
			}
		}

		concatOperator = whereClause.length() > 0 ? " and " : "";
		// A null return from the subclass adds no condition.
		String additionalCondition = appendToWhereExpression();
		if (additionalCondition != null) {
			whereClause.append(URLEncoder.encode(concatOperator + additionalCondition, "UTF-8"));
		}
		// The oslc.where prefix is added only when there is at least one condition. With none, the
		// method returns an empty string and the URL carries no where parameter.
		if (whereClause.length() != 0) {
			whereClause.insert(0, OSLC_WHERE_EXPRESSION);
		}
		return whereClause.toString();
	}

	/**
	 * Return the expression to be appended to the oslc.where clause
	 */
	protected abstract String appendToWhereExpression();

}
