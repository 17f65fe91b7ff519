/*
 * Holds the immutable page number and page size that a request sends as its Slice element. Page
 * numbers start at 0. The no-arg constructor asks for 1000 rows, and forSingleResult asks for 2
 * rows on the first page.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Slice", namespace = "http://www.niku.com/xog/Query")
public class PpmPagingParameters {

	private static final int FIRST_PAGE = 0;

	private static final int DEFAULT_PAGE_SIZE = 1000;
	private static final int ENOUGH_RESULTS_TO_DETECT_UNIQUENESS = 2;

	@XmlElement(name = "Number", namespace = "http://www.niku.com/xog/Query")
	private final int pageNumber;

	@XmlElement(name = "Size", namespace = "http://www.niku.com/xog/Query")
	private final int pageSize;

	public static PpmPagingParameters forSingleResult() {
		return new PpmPagingParameters(FIRST_PAGE, ENOUGH_RESULTS_TO_DETECT_UNIQUENESS);
	}

	public PpmPagingParameters() {
		this(FIRST_PAGE, DEFAULT_PAGE_SIZE);
	}

	/**
	 * Neither value is checked, so zero or negative numbers are marshalled as they are.
	 */
	public PpmPagingParameters(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Pagination [page=").append(pageNumber).append(", pageSize=").append(pageSize).append("]");
		return builder.toString();
	}

}
