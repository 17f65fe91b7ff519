/*
 * Builds the filter element sent with an incident NSQL query. Static factories choose the query
 * type, which the private constructor turns into an incident query id, and then set one group of
 * criteria. JAXB writes each non-null field as its own element in the Query namespace, so a field
 * left null writes no element. A category filter fills either the single-value element or the
 * comma-joined set element, never both.
 */
package com.selvovo.connector.ca.ppm.model.nsql.incident;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmIncidentQueryFilter extends CaPpmQueryFilter {

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "tracking_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String trackingId;

	@XmlElement(name = "inc_category", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String category;

	@XmlElement(name = "inc_category_in", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String categorySet;

	/**
	 * Sets only the tracking id, with the query type fixed to SEARCH.
	 */
	public static CaPpmIncidentQueryFilter partialByTrackingId(String trackingId) {
		final CaPpmIncidentQueryFilter queryFilter = new CaPpmIncidentQueryFilter(NsqlQueryType.SEARCH);
		queryFilter.trackingId = trackingId;
		return queryFilter;
	}

	public static CaPpmIncidentQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		final CaPpmIncidentQueryFilter queryFilter = new CaPpmIncidentQueryFilter(queryType);
		queryFilter.internalId = internalId;
		return queryFilter;
	}

	/**
	 * A null updateSince drops the date criterion; an empty category collection makes
	 * filterCategories throw IllegalArgumentException.
	 */
	public static CaPpmIncidentQueryFilter forCategorySearch(@Nullable Date updateSince,
			Collection<String> categoryCodes) {
		final CaPpmIncidentQueryFilter queryFilter = new CaPpmIncidentQueryFilter(NsqlQueryType.SEARCH);
		queryFilter.updatedSince(updateSince);
		queryFilter.filterCategories(categoryCodes);
		return queryFilter;
	}

	public static CaPpmIncidentQueryFilter forScopeSearch(@Nullable Date updateSince) {
		final CaPpmIncidentQueryFilter queryFilter = new CaPpmIncidentQueryFilter(NsqlQueryType.SEARCH);
		queryFilter.updatedSince(updateSince);
		return queryFilter;
	}

	private CaPpmIncidentQueryFilter(NsqlQueryType queryType) {
		super(NsqlQueryId.forIncidents(queryType));
	}

	private void filterCategories(Collection<String> categoryCodes) {
		// Example: codes [A] set category to "A", while codes [A, B] set categorySet to "A,B". The
		// collection's iteration order decides the order in the joined string.
		Preconditions.checkArgument(!categoryCodes.isEmpty(), "At least one incident category must be provided.");
		if (categoryCodes.size() == 1) {
			category = categoryCodes.iterator().next();
		}
		else {
			categorySet = Joiner.on(",").join(categoryCodes);
		}
	}

	/**
	 * The date is formatted with the converter for the last-updated field, so its string matches
	 * that field's XOG form; a null date leaves the filter without a date bound.
	 */
	private void updatedSince(@Nullable Date date) {
		if (date != null) {
			super.setLastUpdatedAfter(
					CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate().create(), date));
		}
	}

}
