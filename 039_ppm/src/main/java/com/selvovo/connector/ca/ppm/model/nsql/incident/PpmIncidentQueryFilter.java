/*
 * Builds the parameter set for the Incidents query. The constructor picks the query by type, and
 * the setters fill optional filter elements that JAXB writes straight from the fields. Fields that
 * are never set stay null and are left out of the marshalled filter.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.PpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * FIELD access lets JAXB read the private fields directly, since the class has no getters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PpmIncidentQueryFilter extends PpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	private Long internalId;

	@XmlElement(name = "tracking_id", namespace = "http://www.niku.com/xog/Query")
	private String trackingId;

	@XmlElement(name = "inc_category", namespace = "http://www.niku.com/xog/Query")
	private String category;

	@XmlElement(name = "inc_category_in", namespace = "http://www.niku.com/xog/Query")
	private String categorySet;

	@XmlElement(name = "last_updated_date_from", namespace = "http://www.niku.com/xog/Query")
	private String lastUpdatedAfter;

	public PpmIncidentQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forIncidents(queryType));
	}

	/**
	 * Fixes the query type to RETRIEVE, for looking up one incident by its internal id.
	 */
	public PpmIncidentQueryFilter(Long internalId) {
		super(NsqlQueryId.forIncidents(NsqlQueryType.RETRIEVE));
		this.internalId = internalId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * One code goes into the exact-match element, while two or more are comma-joined into the set
	 * element, so ["A","B"] gives "A,B". An empty collection fails with IllegalArgumentException.
	 * A later call does not clear the element set by an earlier one.
	 */
	public void filterCategories(Collection<String> categoryCodes) {
		Preconditions.checkArgument(!categoryCodes.isEmpty(), "At least one incident category must be provided.");
		if (categoryCodes.size() == 1) {
			category = categoryCodes.iterator().next();
		} else {
			categorySet = Joiner.on(",").join(categoryCodes);
		}
	}

	public void setLastUpdatedAfter(@Nullable Date date) {
		if (date != null) {
			// The date is formatted with the converter for the task last-updated field.
			lastUpdatedAfter = PpmDateTimeValueConverter.dateToXogString(PpmTask.lastUpdatedDate().create(), date);
		} else {
			// Null clears the lower bound, so the element is dropped from the filter.
			lastUpdatedAfter = null;
		}
	}

}
