/*
 * JAXB binding of a Require element whose only content is a feature attribute. Instances are built
 * either empty, for JAXB, or with the feature given up front.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.lyo.data.Resource;

@XmlRootElement(name = "Require")
@XmlAccessorType(XmlAccessType.FIELD)
public class Require {
	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public Require() {
	}

	public Require(String feature) {
		this.feature = feature;
	}

	@XmlAttribute(name = "feature")
	private String feature;

	public String getFeature() { return feature; }
	public void setFeature(String feature) { this.feature = feature; }
}
