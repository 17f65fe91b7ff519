/*
 * Binds one child-investment entry, listed under InvestmentAssociations.Hierarchies. It has the
 * same shape as InvAllocType except that the allocation percent is optional.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvChildType", propOrder = { "customInformation" })
public class InvChildType {

	@XmlElement(name = "CustomInformation")
	protected CustomInformation customInformation;
	// The XML attribute names are the capitalised InvestmentID and InvestmentType, set explicitly
	// and different from the field names.
	@XmlAttribute(name = "InvestmentID", required = true)
	protected String investmentID;
	@XmlAttribute(name = "InvestmentType", required = true)
	protected String investmentType;
	// A boxed Float, so a null value is left out on output and a missing attribute stays null.
	// Assigning the getter's result to a primitive float then throws NullPointerException.
	@XmlAttribute
	protected Float defaultAllocationPercent;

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

	public Float getDefaultAllocationPercent() {
		return defaultAllocationPercent;
	}

	public void setDefaultAllocationPercent(Float value) {
		this.defaultAllocationPercent = value;
	}

}
