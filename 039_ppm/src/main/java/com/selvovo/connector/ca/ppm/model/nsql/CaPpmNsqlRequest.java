/*
 * JAXB-mapped body of an NSQL query call, written as a Query element holding Filter, Slice, Sort
 * and Code children. The static factories pick the paging and sort settings. The private
 * constructors fill in defaults so that Slice and Sort are never null on a built request. The
 * query code is copied from the filter when the request is built, so the filter must carry one.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Query")
public class CaPpmNsqlRequest<F extends CaPpmQueryFilter> extends SoapBody {

	/**
	 * Uses the single-argument constructor, which sorts by last-updated date descending on page 0
	 * with 100 rows.
	 */
	public static <T extends CaPpmQueryFilter> CaPpmNsqlRequest<T> withFilter(T filter) {
		return new CaPpmNsqlRequest<T>(filter);
	}

	public static <T extends CaPpmQueryFilter> CaPpmNsqlRequest<T> withFilterAndSort(T filter,
			CaPpmSortParameters sortParams) {
		return new CaPpmNsqlRequest<T>(filter, sortParams);
	}

	/**
	 * Asks for page 0 with 2 rows, which is enough to tell one match from several.
	 */
	public static <T extends CaPpmQueryFilter> CaPpmNsqlRequest<T> withFilterAndSortForSingleResult(T filter,
			CaPpmSortParameters sortParams) {
		return new CaPpmNsqlRequest<T>(filter, CaPpmPagingParameters.forSingleResult(), sortParams);
	}

	/**
	 * Passing null sort means the constructor falls back to the default last-updated-descending
	 * sort.
	 */
	public static <T extends CaPpmQueryFilter> CaPpmNsqlRequest<T> forSingleResult(T filter) {
		return new CaPpmNsqlRequest<T>(filter, CaPpmPagingParameters.forSingleResult(), null);
	}

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Filter")
	@Nullable
	private F filter;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Slice")
	@Nullable
	private CaPpmPagingParameters pagingParameters;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Sort")
	@Nullable
	private CaPpmSortParameters sortParameters;
	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "Code")
	@Nullable
	public String queryCode;

	/**
	 * Explicit default sort; the three-argument constructor would produce the same result from
	 * null.
	 */
	private CaPpmNsqlRequest(F filter) {
		this(filter, null, new CaPpmSortParameters());
	}

	private CaPpmNsqlRequest(F filter, @Nullable CaPpmSortParameters sortParameters) {
		this(filter, null, sortParameters);
	}

	private CaPpmNsqlRequest(F filter, @Nullable CaPpmPagingParameters pagination,
			@Nullable CaPpmSortParameters sortParameters) {
		this.filter = filter;
		// Throws NullPointerException if the filter has no query code, as with a filter built by
		// JAXB.
		this.queryCode = filter.getQueryCode().asString();
		this.pagingParameters = pagination == null ? CaPpmPagingParameters.DEFAULT : pagination;
		this.sortParameters = sortParameters == null ? new CaPpmSortParameters() : sortParameters;
	}

	/**
	 * Keeps the filter and sort and replaces only the slice, e.g. forPage(next) when walking
	 * pages; a null argument gives the default slice. Fails on an instance unmarshalled without a
	 * filter.
	 */
	public CaPpmNsqlRequest<F> copyWithNewPagination(CaPpmPagingParameters pagination) {
		return new CaPpmNsqlRequest<F>(Preconditions.checkNotNull(filter), pagination, sortParameters);
	}

	public String getQueryCode() {
		return Preconditions.checkNotNull(queryCode);
	}

	public CaPpmPagingParameters getPagingParameters() {
		return Preconditions.checkNotNull(pagingParameters);
	}

	/**
	 * for JAXB
	 */
	@SuppressWarnings("unused")
	private CaPpmNsqlRequest() {
	}
}
