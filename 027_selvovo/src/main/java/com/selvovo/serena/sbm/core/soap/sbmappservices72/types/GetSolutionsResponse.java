package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for anonymous complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}SolutionData" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "GetSolutionsResponse")
public class GetSolutionsResponse implements Serializable {

	// Changing this value rejects instances serialized under the old one.
	private static final long serialVersionUID = -7946210449913835927L;
	// The schema allows zero return elements, so an empty list is a valid response.
	@XmlElement(name = "return")
	protected List<SolutionData> _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * &lt;p&gt;This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * &lt;CODE&gt;set&lt;/CODE&gt; method for the return property.
	 * 
	 * &lt;p&gt;For example, to add a new item, do as follows:
	 * 
	 * &lt;pre&gt;
	 * getReturn().add(newItem);
	 * &lt;/pre&gt;
	 * 
	 * 
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link SolutionData}
	 * 
	 * 
	 */
	public List<SolutionData> getReturn() {
		// Created on first access so this getter never returns null. Additions and removals go
		// through this same list, as there is no setter.
		if (_return == null) {
			_return = new ArrayList<SolutionData>();
		}
		return this._return;
	}

}
