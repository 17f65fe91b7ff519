package com.selvovo.connector.ca.ppm.model.nsql.asset;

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

/**
 * A filter which specifies search or lookup criteria used to select a set of assets returned from a
 * {@link CaPpmGetAssetsRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CaPpmAssetQueryFilter extends CaPpmQueryFilter {

	/**
	 * Construct a filter which can be used to fetch or synchronize assets by internal id.
	 * 
	 * @param internalId
	 *            the id of the asset to be retrieved.
	 * @param queryType
	 *            the type of query to perform.
	 */
	public static CaPpmAssetQueryFilter byInternalId(Long internalId, NsqlQueryType queryType) {
		// Only the internal id is set, so other criteria add no element to the request. The
		// caller's query type selects which asset query id is used.
		CaPpmAssetQueryFilter rc = new CaPpmAssetQueryFilter(NsqlQueryId.forAssets(queryType));
		rc.internalId = internalId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to perform a partial search or lookup by asset id.
	 * 
	 * @param assetId
	 *            a partial or complete asset id.
	 */
	public static CaPpmAssetQueryFilter partialByAssetId(String assetId) {
		// A search query matched on part or all of the asset id.
		CaPpmAssetQueryFilter rc = new CaPpmAssetQueryFilter(NsqlQueryId.forAssets(NsqlQueryType.SEARCH));
		rc.assetId = assetId;
		return rc;
	}

	/**
	 * Construct a filter which can be used to retrieve all assets updated since a date.
	 * 
	 * @param lastUpdateDate
	 *            the last date by which assets were scoped.
	 */
	public static CaPpmAssetQueryFilter forScopeSearch(@Nullable Date lastUpdateDate) {
		// With a null date no lower bound is set, so the search covers every asset the query
		// returns.
		CaPpmAssetQueryFilter rc = new CaPpmAssetQueryFilter(NsqlQueryId.forAssets(NsqlQueryType.SEARCH));

		if (lastUpdateDate != null) {
			// The date is formatted as a XOG string using the last-updated field's conversion,
			// then stored as the base filter's lower bound.
			rc.setLastUpdatedAfter(CaPpmDateTimeValueConverter.dateToXogString(CaPpmArtifactFields.lastUpdatedDate()
					.create(), lastUpdateDate));
		}
		return rc;
	}

	/**
	 * This constructor is private, so instances come only from the factory methods above.
	 */
	private CaPpmAssetQueryFilter(NsqlQueryId query) {
		super(query);
	}

	@XmlElement(name = "internalid", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private Long internalId;

	@XmlElement(name = "asset_id", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private String assetId;

}
