/*
 * Builds the JAXB-mapped SOAP body for a query request, made of a filter, a paging slice, a sort
 * block and a query code copied from the filter. The static factories choose one of the three
 * protected constructors, and each public path ends in the three-argument constructor. That
 * constructor replaces a null paging or sort value with a default, so both are set on any instance
 * built that way. copyWithNewPagination builds a new request that reuses the same filter and sort
 * objects with different paging. The private no-arg constructor is only for JAXB and leaves every
 * field null.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A PPM NSQL request.
 */
@XmlRootElement(name = "Query", namespace = "http://www.niku.com/xog/Query")
public class PpmNsqlRequest<F extends PpmQueryFilter> extends SoapBody {
	@XmlElement(name = "Filter", namespace = "http://www.niku.com/xog/Query")
	private F filter;

	@XmlElement(name = "Slice", namespace = "http://www.niku.com/xog/Query")
	private PpmPagingParameters pagingParameters;

	@XmlElement(name = "Sort", namespace = "http://www.niku.com/xog/Query")
	private PpmSortParameters sortParameters;

	/**
	 * Marshalled as the Code element. Constructors fill it from the filter's query id, but it is
	 * public, so outside code can still overwrite it.
	 */
	@XmlElement(name = "Code", namespace = "http://www.niku.com/xog/Query")
	public String queryCode;

	public static <T extends PpmQueryFilter> PpmNsqlRequest<T> withFilter(T filter) {
		return new PpmNsqlRequest<T>(filter);
	}

	public static <T extends PpmQueryFilter> PpmNsqlRequest<T> withFilterAndSort(T filter,
			PpmSortParameters sortParams) {
		return new PpmNsqlRequest<T>(filter, sortParams);
	}

	/**
	 * The sort argument comes before the paging argument here, while the constructor takes paging
	 * first, so the two are swapped when passed on.
	 */
	public static <T extends PpmQueryFilter> PpmNsqlRequest<T> withFilterAndSort(T filter,
			PpmSortParameters sortParams, PpmPagingParameters pageParams) {
		return new PpmNsqlRequest<T>(filter, pageParams, sortParams);
	}

	/**
	 * Asks for page 0 with a page size of 2, which is enough rows to tell a single match from
	 * several. The null sort falls back to the default sort in the constructor.
	 */
	public static <T extends PpmQueryFilter> PpmNsqlRequest<T> forSingleResult(T filter) {
		return new PpmNsqlRequest<T>(filter, PpmPagingParameters.forSingleResult(), null);
	}

	protected PpmNsqlRequest(F filter) {
		// Passing a new PpmSortParameters gives the same result as passing null, because null is
		// also replaced by the default sort.
		this(filter, null, new PpmSortParameters());
	}

	protected PpmNsqlRequest(F filter, @Nullable PpmSortParameters sortParameters) {
		this(filter, null, sortParameters);
	}

	protected PpmNsqlRequest(F filter, @Nullable PpmPagingParameters pagination,
			@Nullable PpmSortParameters sortParameters) {
		super();
		this.filter = filter;
		// The filter and its query id must be non-null, or this line throws a
		// NullPointerException.
		this.queryCode = filter.getQueryCode().asString();
		// For example, a null pagination becomes page 0 with 1000 rows.
		this.pagingParameters = pagination == null ? new PpmPagingParameters() : pagination;
		this.sortParameters = sortParameters == null ? new PpmSortParameters() : sortParameters;
	}

	public PpmNsqlRequest<F> copyWithNewPagination(PpmPagingParameters pagination) {
		// The copy shares the filter and sort instances with this request, so changing either one
		// affects both requests.
		return new PpmNsqlRequest<F>(getFilter(), pagination, getSortParameters());
	}

	/**
	 * @return the queryCode
	 */
	public String getQueryCode() {
		return queryCode;
	}

	protected F getFilter() {
		return filter;
	}

	protected PpmSortParameters getSortParameters() {
		return sortParameters;
	}

	@SuppressWarnings("unused")
	private PpmNsqlRequest() {
		// required jaxb
	}

}
