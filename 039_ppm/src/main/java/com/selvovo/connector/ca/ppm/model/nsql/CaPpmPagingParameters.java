/*
 * Page number and page size sent as the Slice of a query request. Instances are immutable and come
 * from the factories or the shared DEFAULT.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Slice")
public class CaPpmPagingParameters {
	private static final int FIRST_PAGE = 0;
	private static final int DEFAULT_PAGE_SIZE = 100;
	/**
	 * Two rows are enough to see whether a lookup matched exactly one record.
	 */
	private static final int ENOUGH_RESULTS_TO_DETECT_UNIQUENESS = 2;

	public static CaPpmPagingParameters forSingleResult() {
		return new CaPpmPagingParameters(FIRST_PAGE, ENOUGH_RESULTS_TO_DETECT_UNIQUENESS);
	}

	/**
	 * Page numbers start at FIRST_PAGE, which is 0, and each page holds 100 rows.
	 */
	public static CaPpmPagingParameters forPage(int page) {
		return new CaPpmPagingParameters(page, DEFAULT_PAGE_SIZE);
	}

	CaPpmPagingParameters() {
		this(FIRST_PAGE, DEFAULT_PAGE_SIZE);
	}

	/**
	 * Page 0 with 100 rows; the request uses it whenever no pagination is given.
	 */
	public static final CaPpmPagingParameters DEFAULT = new CaPpmPagingParameters();

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Number")
	private final int pageNumber;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Size")
	private final int pageSize;

	private CaPpmPagingParameters(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public String toString() {
		return "Pagination [page=" + pageNumber + ", pageSize=" + pageSize + "]";
	}

}
