/*
 * Builds filters for the resources NSQL query through static factories, and the private
 * constructor keeps callers on those factories. Each factory picks the query type and sets only
 * the criteria it needs. JAXB reads the fields directly, so criteria left unset stay null and are
 * left out of the XML.
 */
package com.selvovo.connector.ca.ppm.model.nsql.resource;

import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmResourceQueryFilter extends CaPpmQueryFilter {

	/**
	 * Sent as resourcetype to limit a search to labor resources.
	 */
	private static final String LABOR_RESOURCE_TYPE = "0";

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable Long internalId;

	@XmlElement(name = "resourceid", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String resourceId;

	@XmlElement(name = "resourcetype", namespace = "http://www.niku.com/xog/Query")
	private @Nullable String resourceType;

	/**
	 * The caller picks the query type, and only internalid is set.
	 */
	public static CaPpmResourceQueryFilter byInternalId(final Long id, final NsqlQueryType queryCode) {
		CaPpmResourceQueryFilter rval = new CaPpmResourceQueryFilter(NsqlQueryId.forResources(queryCode));
		rval.internalId = id;
		return rval;
	}

	/**
	 * Partial resource id search that is also limited to labor resources through the resource
	 * type.
	 */
	public static CaPpmResourceQueryFilter partialByResourceId(final String resourceId) {
		CaPpmResourceQueryFilter rval = new CaPpmResourceQueryFilter(NsqlQueryId.forResources(NsqlQueryType.SEARCH));
		rval.resourceId = resourceId;
		rval.resourceType = LABOR_RESOURCE_TYPE;
		return rval;
	}

	/**
	 * Same search as partialByResourceId, but resourceType stays null, so no type limit is sent.
	 */
	public static CaPpmResourceQueryFilter partialByResourceIdAllResourceTypes(final String resourceId) {
		CaPpmResourceQueryFilter rval = new CaPpmResourceQueryFilter(NsqlQueryId.forResources(NsqlQueryType.SEARCH));
		rval.resourceId = resourceId;
		return rval;
	}

	/**
	 * To search for all resources in scope
	 */
	public static CaPpmResourceQueryFilter forScopeSearch(@Nullable Date updatedSince) {
		CaPpmResourceQueryFilter rval = new CaPpmResourceQueryFilter(NsqlQueryId.forResources(NsqlQueryType.SEARCH));
		rval.resourceType = LABOR_RESOURCE_TYPE;
		// Without a date, the search covers every labor resource. With one, the date is turned
		// into XOG text using the last-updated field definition.
		if (updatedSince != null) {
			rval.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(
					CaPpmArtifactFields.lastUpdatedDate().create(), updatedSince));
		}
		return rval;
	}

	private CaPpmResourceQueryFilter(NsqlQueryId query) {
		super(query);
	}

}
