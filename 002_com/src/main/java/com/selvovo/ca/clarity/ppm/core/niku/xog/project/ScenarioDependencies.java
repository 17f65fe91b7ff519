package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *                 This type specifies the list of scenario dependencies.
 * 			
 * 
 * <p>Java class for scenarioDependencies element declaration.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;element name="scenarioDependencies">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="scenarioDependency" type="{}ScenarioDependency" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "scenarioDependency" })
@XmlRootElement(name = "scenarioDependencies")
public class ScenarioDependencies {

	// This field has no @XmlElement, so the element name comes from the field name,
	// "scenarioDependency". Renaming the field changes the XML this class reads and writes.
	protected List<ScenarioDependency> scenarioDependency;

	/**
	 * Gets the value of the scenarioDependency property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the scenarioDependency property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getScenarioDependency().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ScenarioDependency }
	 * 
	 * 
	 */
	public List<ScenarioDependency> getScenarioDependency() {
		// The list stays null until it is first requested or filled by unmarshalling. Creating it
		// here means callers never get null. An empty list writes no child elements.
		if (scenarioDependency == null) {
			scenarioDependency = new ArrayList<ScenarioDependency>();
		}
		return this.scenarioDependency;
	}

}
