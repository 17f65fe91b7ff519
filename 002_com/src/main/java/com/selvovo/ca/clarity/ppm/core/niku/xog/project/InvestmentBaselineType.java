package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A baseline of an investment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "investmentBaselineType")
public class InvestmentBaselineType extends BaselineType {

}
