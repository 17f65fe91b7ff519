/*
 * Paging details returned with a query result: the page index, the page size and the total number
 * of matches across all pages.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Slice")
@XmlSeeAlso(XogOutputWithoutNamespace.class)
public class CaPpmSearchResponsePageInfo {

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Number")
	private int pageIndex;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Size")
	private int pageSize;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Total")
	private int totalQueryResultSize;

	/**
	 * This is the total across all pages, not the count on this page, so callers can compare it
	 * with the rows fetched so far.
	 */
	public int getTotalQueryResultSize() {
		return this.totalQueryResultSize;
	}

	/**
	 * Index plus one: a response for page 0 gives 1, which suits CaPpmPagingParameters.forPage.
	 * Whether that page exists must be judged from the total.
	 */
	public int getNextPage() {
		return pageIndex + 1;
	}

	@Override
	public String toString() {
		return "PpmSearchResponsePageInfo [page=" + pageIndex + ", pageSize=" + pageSize + ", totalQueryResultSize="
				+ totalQueryResultSize + "]";
	}

}
