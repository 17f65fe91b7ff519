/*
 * JAXB-bound holder for a block of financial settings that travel as XML attributes. It has
 * sixteen optional string attributes: four general financial codes, plus a rate source, cost
 * source and exchange-rate-type triple for each of labor, material, equipment and expense. It has
 * no elements or behaviour, so the getters and setters are the only way code reads or writes the
 * values. @XmlSeeAlso adds InvestmentObjectType to any JAXB context built from this class, so
 * instances of that type can be bound wherever this type is referenced.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FinancialPropertiesType")
@XmlSeeAlso( { InvestmentObjectType.class })
public class FinancialPropertiesType {

	// None of these attributes is marked required. A null field is left out when marshalling, and
	// an attribute missing from the input leaves its field null.
	@XmlAttribute
	protected String financialLocation;
	@XmlAttribute
	protected String financialDepartment;
	@XmlAttribute
	protected String financialProjectClass;
	@XmlAttribute
	protected String financialWipClass;
	// The labor group sets the pattern that the material, equipment and expense groups repeat: a
	// rate source, a cost source and an exchange rate type, all kept as free strings with no enum
	// check.
	@XmlAttribute
	protected String laborRateSource;
	@XmlAttribute
	protected String laborCostSource;
	@XmlAttribute
	protected String laborExchangeRateType;
	@XmlAttribute
	protected String materialRateSource;
	@XmlAttribute
	protected String materialCostSource;
	@XmlAttribute
	protected String materialExchangeRateType;
	@XmlAttribute
	protected String equipmentRateSource;
	@XmlAttribute
	protected String equipmentCostSource;
	@XmlAttribute
	protected String equipmentExchangeRateType;
	@XmlAttribute
	protected String expenseRateSource;
	@XmlAttribute
	protected String expenseCostSource;
	@XmlAttribute
	protected String expenseExchangeRateType;

	// Every accessor in this class is a plain field read or write with no validation or trimming.
	// A getter returns null when the attribute was absent or never set.
	public String getFinancialLocation() {
		return financialLocation;
	}

	public void setFinancialLocation(String value) {
		financialLocation = value;
	}

	public String getFinancialDepartment() {
		return financialDepartment;
	}

	public void setFinancialDepartment(String value) {
		financialDepartment = value;
	}

	public String getFinancialProjectClass() {
		return financialProjectClass;
	}

	public void setFinancialProjectClass(String value) {
		financialProjectClass = value;
	}

	public String getFinancialWipClass() {
		return financialWipClass;
	}

	public void setFinancialWipClass(String value) {
		financialWipClass = value;
	}

	public String getLaborRateSource() {
		return laborRateSource;
	}

	public void setLaborRateSource(String value) {
		laborRateSource = value;
	}

	public String getLaborCostSource() {
		return laborCostSource;
	}

	public void setLaborCostSource(String value) {
		laborCostSource = value;
	}

	public String getLaborExchangeRateType() {
		return laborExchangeRateType;
	}

	public void setLaborExchangeRateType(String value) {
		laborExchangeRateType = value;
	}

	public String getMaterialRateSource() {
		return materialRateSource;
	}

	public void setMaterialRateSource(String value) {
		materialRateSource = value;
	}

	public String getMaterialCostSource() {
		return materialCostSource;
	}

	public void setMaterialCostSource(String value) {
		materialCostSource = value;
	}

	public String getMaterialExchangeRateType() {
		return materialExchangeRateType;
	}

	public void setMaterialExchangeRateType(String value) {
		materialExchangeRateType = value;
	}

	public String getEquipmentRateSource() {
		return equipmentRateSource;
	}

	public void setEquipmentRateSource(String value) {
		equipmentRateSource = value;
	}

	public String getEquipmentCostSource() {
		return equipmentCostSource;
	}

	public void setEquipmentCostSource(String value) {
		equipmentCostSource = value;
	}

	public String getEquipmentExchangeRateType() {
		return equipmentExchangeRateType;
	}

	public void setEquipmentExchangeRateType(String value) {
		equipmentExchangeRateType = value;
	}

	public String getExpenseRateSource() {
		return expenseRateSource;
	}

	public void setExpenseRateSource(String value) {
		expenseRateSource = value;
	}

	public String getExpenseCostSource() {
		return expenseCostSource;
	}

	public void setExpenseCostSource(String value) {
		expenseCostSource = value;
	}

	public String getExpenseExchangeRateType() {
		return expenseExchangeRateType;
	}

	public void setExpenseExchangeRateType(String value) {
		expenseExchangeRateType = value;
	}

}
