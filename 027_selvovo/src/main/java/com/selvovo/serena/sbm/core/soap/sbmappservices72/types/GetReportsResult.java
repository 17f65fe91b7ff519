package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for GetReportsResult complex type.
 * 
 * &lt;p&gt;The following schema fragment specifies the expected content
 * contained within this class.
 * 
 * &lt;pre&gt;
 * &amp;lt;complexType name="GetReportsResult"&amp;gt;
 *   &amp;lt;complexContent&amp;gt;
 *     &amp;lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&amp;gt;
 *       &amp;lt;sequence&amp;gt;
 *         &amp;lt;element name="queryRange" type="{urn:sbmappservices72}QueryRange" nillable="true"/&amp;gt;
 *         &amp;lt;element name="report" type="{urn:sbmappservices72}ReportInfo" maxOccurs="unbounded" minOccurs="0"/&amp;gt;
 *         &amp;lt;element name="extendedData" type="{urn:sbmappservices72}ExtendedData" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetReportsResult", propOrder = { "queryRange", "report",
		"extendedData" })
public class GetReportsResult implements Serializable {

	// A changed value makes instances serialized before the change unreadable.
	private static final long serialVersionUID = -7946210449913835927L;
	// Required and nillable: a null queryRange is written as xsi:nil, never omitted, and stays
	// first in the element order.
	@XmlElement(required = true, nillable = true)
	protected QueryRange queryRange;
	// With no annotation, each entry becomes one report element. A null or empty list writes none,
	// which the schema allows.
	protected List<ReportInfo> report;
	// Null omits extendedData. A set wrapper must be named extendedData in urn:sbmappservices72,
	// and the element always follows the report entries.
	@XmlElementRef(name = "extendedData", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<ExtendedData> extendedData;

	/**
	 * Gets the value of the queryRange property.
	 * 
	 * @return possible object is {@link QueryRange
	 *         }
	 * 
	 */
	public QueryRange getQueryRange() {
		return queryRange;
	}

	/**
	 * Sets the value of the queryRange property.
	 * 
	 * @param value
	 *            allowed object is {@link QueryRange
	 *            }
	 * 
	 */
	public void setQueryRange(QueryRange value) {
		this.queryRange = value;
	}

	/**
	 * Gets the value of the report property.
	 * 
	 * &lt;p&gt;This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * &lt;CODE&gt;set&lt;/CODE&gt; method for the report property.
	 * 
	 * &lt;p&gt;For example, to add a new item, do as follows:
	 * 
	 * &lt;pre&gt;
	 * getReport().add(newItem);
	 * &lt;/pre&gt;
	 * 
	 * 
	 * &lt;p&gt;Objects of the following type(s) are allowed in the list {@link ReportInfo}
	 * 
	 * 
	 */
	public List<ReportInfo> getReport() {
		// Lazy creation means callers never see null. Since there is no setter, all changes go
		// through this live list.
		if (report == null) {
			report = new ArrayList<ReportInfo>();
		}
		return this.report;
	}

	/**
	 * Gets the value of the extendedData property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;ExtendedData&gt;}
	 * 
	 */
	public JAXBElement<ExtendedData> getExtendedData() {
		return extendedData;
	}

	/**
	 * Sets the value of the extendedData property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;ExtendedData&gt;}
	 * 
	 */
	public void setExtendedData(JAXBElement<ExtendedData> value) {
		this.extendedData = value;
	}

}
