package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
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
 *         &lt;element ref="{http://niku.com/xog}ColumnValue" maxOccurs="unbounded"/>
 *         &lt;element ref="{http://niku.com/xog}Instance" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "columnValue", "instance" })
@XmlRootElement(name = "CustomInformation")
public class CustomInformation {

	// Elements are written in propOrder order, so every ColumnValue entry comes before every
	// instance entry, however the lists were filled. Renaming either field means updating
	// propOrder to match.
	@XmlElement(name = "ColumnValue")
	protected List<ColumnValue> columnValue;
	@XmlElement(name = "Instance")
	protected List<InstanceType> instance;

	/**
	 * Gets the value of the columnValue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the columnValue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getColumnValue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link CustomInformation.ColumnValue }
	 * 
	 * 
	 */
	public List<ColumnValue> getColumnValue() {
		// The list is created on first access, so this getter never returns null. An object built
		// in code, or read from XML without these elements, keeps a null field until the getter
		// runs.
		if (columnValue == null) {
			columnValue = new ArrayList<ColumnValue>();
		}
		return this.columnValue;
	}

	/**
	 * Gets the value of the instance property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the instance property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getInstance().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InstanceType }
	 * 
	 * 
	 */
	public List<InstanceType> getInstance() {
		// This uses the same lazy creation as columnValue. An empty list adds no elements when
		// marshalled, just as a null one does.
		if (instance == null) {
			instance = new ArrayList<InstanceType>();
		}
		return this.instance;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
	 *         &lt;element ref="{http://niku.com/xog}tsvData"/>
	 *         &lt;element ref="{http://niku.com/xog}Documents"/>
	 *         &lt;element ref="{http://niku.com/xog}Value"/>
	 *         &lt;element ref="{http://niku.com/xog}fiscalPeriod"/>
	 *       &lt;/choice>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "content" })
	public static class ColumnValue {

		// This is mixed content. Text between elements, whitespace included, lands here as String
		// entries. They are interleaved in document order with JAXBElement wrappers for the four
		// referenced elements, and JAXBElement.getName tells which element an entry is.
		@XmlElementRefs({ @XmlElementRef(name = "tsvData", type = JAXBElement.class),
				@XmlElementRef(name = "Documents", type = JAXBElement.class),
				@XmlElementRef(name = "Value", type = JAXBElement.class),
				@XmlElementRef(name = "fiscalPeriod", type = JAXBElement.class) })
		@XmlMixed
		protected List<Serializable> content;
		// required only shapes the schema. Nothing here rejects null, and a null name is left out
		// of the output.
		@XmlAttribute(required = true)
		protected String name;

		/**
		 * Gets the value of the content property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the content property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getContent().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link JAXBElement }{@code <}{@link Periods }{@code >} {@link Date }
		 * {@link String } {@link JAXBElement }{@code <}{@link Value }{@code >}
		 * {@link JAXBElement }{@code <}{@link Documents }{@code >}
		 * 
		 * 
		 */
		public List<Serializable> getContent() {
			// Lazy creation keeps getContent non-null. The order in which strings and elements are
			// added is the order they are written.
			if (content == null) {
				content = new ArrayList<Serializable>();
			}
			return this.content;
		}

		/**
		 * Gets the value of the name property.
		 * 
		 * possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

	}

}
