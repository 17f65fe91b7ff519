/*
 * Builds filters for the risks NSQL query through static factories, since the constructor is
 * private. Each factory picks the query type and sets one criterion, and unset fields stay null
 * and drop out of the marshalled XML.
 */
package com.selvovo.connector.ca.ppm.model.nsql.risk;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmRiskQueryFilter extends CaPpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long internalId;

	@XmlElement(name = "externalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String externalId;

	/**
	 * Partial external id match, always run as a SEARCH query.
	 */
	public static CaPpmRiskQueryFilter partialByExternalId(String externalId) {
		CaPpmRiskQueryFilter rval = new CaPpmRiskQueryFilter(NsqlQueryId.forRisks(NsqlQueryType.SEARCH));
		rval.externalId = externalId;
		return rval;
	}

	/**
	 * The caller chooses the query type for the internal id lookup.
	 */
	public static CaPpmRiskQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		CaPpmRiskQueryFilter rval = new CaPpmRiskQueryFilter(NsqlQueryId.forRisks(queryType));
		rval.internalId = internalId;
		return rval;
	}

	public static CaPpmRiskQueryFilter forScopeSearch(@Nullable Date updatedSince) {
		CaPpmRiskQueryFilter rval = new CaPpmRiskQueryFilter(NsqlQueryId.forRisks(NsqlQueryType.SEARCH));
		// No date means all risks in scope. Otherwise the date becomes XOG text through the
		// last-updated field definition and is set as the lower bound.
		if (updatedSince != null) {
			rval.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate()
					.create(), updatedSince));
		}
		return rval;
	}

	private CaPpmRiskQueryFilter(NsqlQueryId queryCode) {
		super(queryCode);
	}

}
