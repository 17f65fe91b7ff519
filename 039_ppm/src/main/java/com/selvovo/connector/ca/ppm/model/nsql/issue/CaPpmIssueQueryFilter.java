/*
 * Builds the filter element for issue NSQL queries. Each factory creates the query id for the
 * chosen type, passes it to the private constructor and sets one kind of criterion. Other fields
 * stay null, so JAXB writes no element for them. Unlike the incident and portfolio filters, the
 * constructor takes a ready-made query id.
 */
package com.selvovo.connector.ca.ppm.model.nsql.issue;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmIssueQueryFilter extends CaPpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "externalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String externalId;

	public static CaPpmIssueQueryFilter partialByExternalId(String externalId) {
		final CaPpmIssueQueryFilter queryFilter = new CaPpmIssueQueryFilter(
				NsqlQueryId.forIssues(NsqlQueryType.SEARCH));
		queryFilter.externalId = externalId;
		return queryFilter;
	}

	public static CaPpmIssueQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		final CaPpmIssueQueryFilter queryFilter = new CaPpmIssueQueryFilter(NsqlQueryId.forIssues(queryType));
		queryFilter.internalId = internalId;
		return queryFilter;
	}

	/**
	 * A null date yields a search with no last-updated bound. Otherwise the date is formatted with
	 * the converter for the last-updated field before the base filter stores it.
	 */
	public static CaPpmIssueQueryFilter forScopeSearch(@Nullable Date updatedSince) {
		final CaPpmIssueQueryFilter queryFilter = new CaPpmIssueQueryFilter(
				NsqlQueryId.forIssues(NsqlQueryType.SEARCH));
		if (updatedSince != null) {
			queryFilter.setLastUpdatedAfter(
					CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate().create(),
							updatedSince));
		}
		return queryFilter;
	}

	private CaPpmIssueQueryFilter(NsqlQueryId queryCode) {
		super(queryCode);
	}

}
