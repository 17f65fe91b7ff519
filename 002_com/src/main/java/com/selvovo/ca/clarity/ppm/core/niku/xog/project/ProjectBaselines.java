package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Root element type of XML file (ProjectBaselines)
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ProjectBaseline" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "projectBaseline" })
@XmlRootElement(name = "ProjectBaselines")
public class ProjectBaselines {

	// The schema requires at least one ProjectBaseline, but this list can be empty and nothing
	// here enforces the minimum. The annotation maps the capitalised element name onto the
	// lower-case field.
	@XmlElement(name = "ProjectBaseline")
	protected List<InvestmentBaselineType> projectBaseline;

	/**
	 * Gets the value of the projectBaseline property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the projectBaseline property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProjectBaseline().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InvestmentBaselineType }
	 * 
	 * 
	 */
	public List<InvestmentBaselineType> getProjectBaseline() {
		// Created on first access, so getProjectBaseline() never returns null. Items are added
		// through the returned live list, since there is no setter.
		if (projectBaseline == null) {
			projectBaseline = new ArrayList<InvestmentBaselineType>();
		}
		return this.projectBaseline;
	}

}
