package com.selvovo.connector.ca.ppm.model.nsql.change;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A filter which specifies search or lookup criteria used to select a set of change requests returned from a
 * {@link CaPpmGetChangeRequestsRequest}.
 */
public class CaPpmChangeRequestQueryFilter extends CaPpmQueryFilter {

	/**
	 * Construct a filter which can be used to perform a partial search or lookup by external change request id.
	 * 
	 * @param externalId
	 *            a partial or complete external change request id.
	 */
	public static CaPpmChangeRequestQueryFilter partialByExternalId(String externalId) {
		// A search query matched on part or all of the external change request id.
		CaPpmChangeRequestQueryFilter rc = new CaPpmChangeRequestQueryFilter(NsqlQueryType.SEARCH);
		rc.externalId = externalId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to fetch or synchronize change requests by internal id.
	 * 
	 * @param internalId
	 *            id of the change request to be retrieved.
	 * @param queryType
	 *            the type of query to perform.
	 */
	public static CaPpmChangeRequestQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		// Only the internal id is set, so other criteria stay null and add no element. The
		// caller's query type selects the change request query.
		CaPpmChangeRequestQueryFilter rc = new CaPpmChangeRequestQueryFilter(queryType);
		rc.internalId = internalId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to retrieve all change requests updated since a date.
	 * 
	 * @param updateSince
	 *            the last date by which CRs were retrieved.
	 */
	public static CaPpmChangeRequestQueryFilter forScopeSearch(@Nullable Date updateSince) {
		CaPpmChangeRequestQueryFilter rc = new CaPpmChangeRequestQueryFilter(NsqlQueryType.SEARCH);
		// With a null date no lower bound is set, so every change request the query returns is in
		// scope.
		if (updateSince != null) {
			// The date is formatted as a XOG string using the last-updated field's conversion
			// before being set as the lower bound.
			rc.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate()
					.create(), updateSince));
		}
		return rc;
	}

	/**
	 * The query id is always a change request query derived from the query type.
	 */
	CaPpmChangeRequestQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forChangeRequests(queryType));
	}

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "externalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String externalId;

}
