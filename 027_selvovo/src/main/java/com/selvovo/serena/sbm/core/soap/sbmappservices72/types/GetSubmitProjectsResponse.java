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
 *         &amp;lt;element name="return" type="{urn:sbmappservices72}ProjectData" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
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
@XmlRootElement(name = "GetSubmitProjectsResponse")
public class GetSubmitProjectsResponse implements Serializable {

	// Keep this value fixed across compatible edits, or older serialized instances fail to load.
	private static final long serialVersionUID = -7946210449913835927L;
	// Zero return elements is valid here, so an empty or never-touched list yields a response with
	// no projects.
	@XmlElement(name = "return")
	protected List<ProjectData> _return;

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
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link ProjectData}
	 * 
	 * 
	 */
	public List<ProjectData> getReturn() {
		// Lazy creation guarantees a non-null list. Without a setter, callers populate the
		// response through the returned reference.
		if (_return == null) {
			_return = new ArrayList<ProjectData>();
		}
		return this._return;
	}

}
