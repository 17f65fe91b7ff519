package com.selvovo.connector.versionone.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for an asset attribute's value in VersionOne, based on the XML representation received from a GET call of
 * the VersionOne REST client API.
 * 
 */
@XmlRootElement(name = "Value")
public class VersionOneAssetAttributeValue {

	@XmlValue
	@Nullable
	private String value;

	public String getValue() {
		// Throws NullPointerException if no value text was bound during unmarshalling.
		return Preconditions.checkNotNull(value);
	}
}
