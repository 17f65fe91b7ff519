package com.selvovo.connector.versionone.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for a response to a query. The VersionOne REST API returns an Assets element, which contains all the
 * Asset elements matching the relevant artifact get.
 * 
 */
@XmlRootElement(name = "Assets")
public class VersionOneAssetsResponse implements IVersionOneResponse {

	@XmlElement(name = "Asset")
	@Nullable
	private List<VersionOneAsset> assets;

	/**
	 * Stays 0 when the attribute is absent from the response.
	 */
	@XmlAttribute(name = "pageSize")
	private int pageSize;

	@XmlAttribute(name = "pageStart")
	private int pageStart;

	/**
	 * @return the assets, or an empty list if the assets list is missing.
	 */
	public List<VersionOneAsset> getAssets() {
		if (assets == null) {
			return ImmutableList.of();
		}
		return ImmutableList.copyOf(assets);
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageStart() {
		return pageStart;
	}

	public boolean hasNextPage() {
		// A full page counts as having a next page. With pageSize 50, 50 assets give true and 30
		// give false.
		if (getAssets().size() < getPageSize()) {
			return false;
		} else {
			return true;
		}
	}

}
