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
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}TableData" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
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
@XmlRootElement(name = "GetTablesResponse")
public class GetTablesResponse implements Serializable {

	// A different value causes previously serialized instances to be rejected on deserialization.
	private static final long serialVersionUID = -7946210449913835927L;
	// The schema permits zero return elements, so leaving this list empty produces a valid
	// response.
	@XmlElement(name = "return")
	protected List<TableData> _return;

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
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link TableData}
	 * 
	 * 
	 */
	public List<TableData> getReturn() {
		// Allocated on first call so this getter never returns null. The caller gets the stored
		// list itself, not a copy.
		if (_return == null) {
			_return = new ArrayList<TableData>();
		}
		return this._return;
	}

}
