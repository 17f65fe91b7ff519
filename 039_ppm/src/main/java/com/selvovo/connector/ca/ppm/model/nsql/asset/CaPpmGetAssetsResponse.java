/*
 * Holds an asset query result: JAXB maps a QueryResult root element in the Query namespace onto
 * this class, and getRecords serves the parsed records through the CaPpmSearchResponse contract.
 */
package com.selvovo.connector.ca.ppm.model.nsql.asset;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ca.ppm.model.XogOutputWithoutNamespace;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A response containing a list of assets.
 * 
 * This is the response to the {@link CaPpmGetAssetsRequest}.
 */
@XmlSeeAlso(XogOutputWithoutNamespace.class)
@XmlRootElement(name = "QueryResult", namespace = "http://www.niku.com/xog/Query")
public class CaPpmGetAssetsResponse extends CaPpmSearchResponse<CaPpmGetAssetsResponseRecord> {

	/**
	 * Each Record element sits inside a Records wrapper; when the wrapper is absent the field
	 * stays null.
	 */
	@XmlElementWrapper(name = "Records", namespace = "http://www.niku.com/xog/Query")
	@XmlElement(name = "Record", namespace = "http://www.niku.com/xog/Query")
	@Nullable
	private List<CaPpmGetAssetsResponseRecord> records;

	@Override
	public List<CaPpmGetAssetsResponseRecord> getRecords() {
		// Returns the unmarshalled list itself, or an empty immutable list when no Records element
		// arrived, so callers never receive null.
		return MoreObjects.firstNonNull(records, ImmutableList.<CaPpmGetAssetsResponseRecord> of());
	}
}
