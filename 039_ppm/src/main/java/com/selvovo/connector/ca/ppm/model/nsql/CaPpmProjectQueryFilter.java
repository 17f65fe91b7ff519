/*
 * Filter for the project NSQL queries. Each factory sets at most one criterion. The query id comes
 * from NsqlQueryId.forProjects, which uses the given query type for lookups by internal id and
 * SEARCH for the other factories. Unset criteria stay null.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmProjectQueryFilter extends CaPpmQueryFilter {

	/**
	 * The caller's query type decides which project query id is sent along with the internalid
	 * element.
	 */
	public static CaPpmProjectQueryFilter byInternalId(Long id, NsqlQueryType queryType) {
		CaPpmProjectQueryFilter result = new CaPpmProjectQueryFilter(queryType);
		result.internalProjectId = id;
		return result;
	}

	public static CaPpmProjectQueryFilter partialByExternalId(String externalId) {
		CaPpmProjectQueryFilter result = new CaPpmProjectQueryFilter(NsqlQueryType.SEARCH);
		result.externalProjectId = externalId;
		return result;
	}

	/**
	 * A null date leaves the last_updated_date_from element unset, so no lower bound is applied.
	 * Otherwise the date is formatted as the last-updated-date field expects.
	 */
	public static CaPpmProjectQueryFilter forScopeSearch(@Nullable Date updatedSince) {
		CaPpmProjectQueryFilter result = new CaPpmProjectQueryFilter(NsqlQueryType.SEARCH);
		if (updatedSince != null) {
			result.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields
					.lastUpdatedDate().create(), updatedSince));
		}
		return result;
	}
	
	/**
	 * A SEARCH with no criteria at all.
	 */
	public static CaPpmProjectQueryFilter forListProjects() {
		return new CaPpmProjectQueryFilter(NsqlQueryType.SEARCH);
	}


	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "internalid")
	@Nullable
	private Long internalProjectId;

	@XmlElement(namespace = CaPpmNsqlNamespaces.QUERY_NAMESPACE, name = "prexternalid")
	@Nullable
	private String externalProjectId;

	private CaPpmProjectQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forProjects(queryType));
	}
}
