package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for Options complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="Options"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="extraOption" type="{urn:sbmappservices72}ExtraValue" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Options", propOrder = { "extraOption" })
@XmlSeeAlso({ MultipleOptions.class, ResponseItemOptions.class,
		UserSingleResponseOptions.class })
public class Options implements Serializable {

	// Any change to this value rejects instances serialized under the old one.
	private static final long serialVersionUID = -7946210449913835927L;
	// @XmlSeeAlso on this class puts the listed subclasses in the same JAXB context, so an
	// Options-typed field can carry them. A null or empty list writes no extraOption elements.
	protected List<ExtraValue> extraOption;

	/**
	 * Gets the value of the extraOption property.
	 * 
	 * &lt;p&gt;This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * &lt;CODE&gt;set&lt;/CODE&gt; method for the extraOption property.
	 * 
	 * &lt;p&gt;For example, to add a new item, do as follows:
	 * 
	 * &lt;pre&gt;
	 * getExtraOption().add(newItem);
	 * &lt;/pre&gt;
	 * 
	 * 
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link ExtraValue}
	 * 
	 * 
	 */
	public List<ExtraValue> getExtraOption() {
		// Created lazily so this getter never returns null. Subclasses share this list, and there
		// is no setter, so callers edit it in place.
		if (extraOption == null) {
			extraOption = new ArrayList<ExtraValue>();
		}
		return this.extraOption;
	}

}
