/*
 * Paging summary read back from a query response: the zero-based page index, the page size and the
 * total number of rows the query matched. hasMorePages and getNextPage together tell a caller
 * whether to ask for another page and which page number to ask for.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(XogOutputWithoutNamespace.class)
@XmlRootElement(name = "Slice", namespace = "http://www.niku.com/xog/Query")
public class PpmSearchResponsePageInfo {
	@XmlElement(name = "Number", namespace = "http://www.niku.com/xog/Query")
	private int pageIndex; // zero based.

	@XmlElement(name = "Size", namespace = "http://www.niku.com/xog/Query")
	private int pageSize;

	@XmlElement(name = "Total", namespace = "http://www.niku.com/xog/Query")
	private int totalQueryResultSize;

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Compares the number of rows up to the end of the current page with the total. For example,
	 * with size 1000 and total 2500, page 0 gives 1000 < 2500, which is true, and page 2 gives
	 * 3000 < 2500, which is false.
	 */
	public boolean hasMorePages() {
		if (getNextPage() * pageSize < totalQueryResultSize) {
			return true;
		}
		return false;
	}

	public int getNextPage() {
		// Because pageIndex is zero-based, this is the index of the page after the current one,
		// ready to use as a page number in a new PpmPagingParameters.
		return pageIndex + 1;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PpmSearchResponsePageInfo [page=").append(pageIndex).append(", pageSize=").append(pageSize)
				.append(", totalQueryResultSize=").append(totalQueryResultSize).append("]");
		return builder.toString();
	}

}
