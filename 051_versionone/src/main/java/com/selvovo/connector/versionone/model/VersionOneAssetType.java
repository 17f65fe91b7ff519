package com.selvovo.connector.versionone.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for the asset type response in VersionOne, based on the XML representation received from a GET call of the
 * VersionOne REST client API.
 * 
 */
@XmlRootElement(name = "AssetType")
public class VersionOneAssetType {

	@XmlElement(name = "AttributeDefinition")
	@Nullable
	private List<VersionOneAttributeDefinition> attributeDefinitions;

	/**
	 * Unlike the assets response, a missing list is an error here rather than an empty result.
	 */
	public List<VersionOneAttributeDefinition> getAttributeDefinitions() {
		if (attributeDefinitions == null) {
			throw new IllegalStateException("VersionOne asset type contains no attribute definitions");
		}
		return ImmutableList.copyOf(attributeDefinitions);
	}
}
