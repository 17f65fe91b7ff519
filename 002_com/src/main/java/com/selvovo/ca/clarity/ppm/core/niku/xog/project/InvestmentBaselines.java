/*
 * Root element InvestmentBaselines that wraps a repeatable list of InvestmentBaseline entries.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "investmentBaseline" })
@XmlRootElement(name = "InvestmentBaselines")
public class InvestmentBaselines {

	@XmlElement(name = "InvestmentBaseline")
	protected List<InvestmentBaselineType> investmentBaseline;

	// Created on first access so it is never null. Callers add baselines to the returned list
	// because there is no setter.
	public List<InvestmentBaselineType> getInvestmentBaseline() {
		if (investmentBaseline == null) {
			investmentBaseline = new ArrayList<InvestmentBaselineType>();
		}
		return this.investmentBaseline;
	}

}
