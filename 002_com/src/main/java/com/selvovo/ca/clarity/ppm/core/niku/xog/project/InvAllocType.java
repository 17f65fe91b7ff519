/*
 * Binds one parent-investment allocation entry: an investment ID and type, an allocation
 * percentage, and optional custom information. InvestmentAssociations.Allocations collects these
 * entries.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvAllocType", propOrder = { "customInformation" })
public class InvAllocType {

	@XmlElement(name = "CustomInformation")
	protected CustomInformation customInformation;
	// The explicit names give capitalised XML attributes InvestmentID and InvestmentType, which
	// differ from the Java field names.
	@XmlAttribute(name = "InvestmentID", required = true)
	protected String investmentID;
	@XmlAttribute(name = "InvestmentType", required = true)
	protected String investmentType;
	// A primitive float is never null, so JAXB always writes this attribute. An entry that was
	// never set marshals as 0.0, and input that omits it also leaves 0.0.
	@XmlAttribute(required = true)
	protected float defaultAllocationPercent;

	public CustomInformation getCustomInformation() {
		return customInformation;
	}

	public void setCustomInformation(CustomInformation value) {
		this.customInformation = value;
	}

	public String getInvestmentID() {
		return investmentID;
	}

	public void setInvestmentID(String value) {
		this.investmentID = value;
	}

	public String getInvestmentType() {
		return investmentType;
	}

	public void setInvestmentType(String value) {
		this.investmentType = value;
	}

	public float getDefaultAllocationPercent() {
		return defaultAllocationPercent;
	}

	public void setDefaultAllocationPercent(float value) {
		this.defaultAllocationPercent = value;
	}

}
