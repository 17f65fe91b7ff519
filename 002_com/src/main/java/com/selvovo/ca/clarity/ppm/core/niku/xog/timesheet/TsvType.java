package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for tsvType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tsvType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="segment" type="{}tsvSegment" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="start" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="finish" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}float" />
 *       &lt;attribute name="unitConversion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="entityCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="startConstraint" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="finishConstraint" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="fiscalPeriodType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isFiscal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tsvType", propOrder = {
    "segment"
})
public class TsvType {

	// With no @XmlElement here, the element name comes from the field: segment. Renaming the field
	// changes the XML, and propOrder must match the new name.
	protected List<TsvSegment> segment;
	@XmlAttribute(name = "start")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar start;
	@XmlAttribute(name = "finish")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar finish;
	@XmlAttribute(name = "type")
	protected String type;
	// default is a Java keyword, so the field is named _default. The annotation carries the real
	// attribute name.
	@XmlAttribute(name = "default")
	protected Float _default;
	@XmlAttribute(name = "unitConversion")
	protected String unitConversion;
	@XmlAttribute(name = "entityCode")
	protected String entityCode;
	// startConstraint and finishConstraint are stored independently of start and finish. No code
	// here keeps them within range of each other.
	@XmlAttribute(name = "startConstraint")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar startConstraint;
	@XmlAttribute(name = "finishConstraint")
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar finishConstraint;
	@XmlAttribute(name = "fiscalPeriodType")
	protected String fiscalPeriodType;
	@XmlAttribute(name = "isFiscal")
	protected Boolean isFiscal;

	/**
	 * Gets the value of the segment property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the segment property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSegment().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TsvSegment }
	 * 
	 * 
	 */
	public List<TsvSegment> getSegment() {
		// An unmarshalled tsvType with no segments leaves the field null until this first call.
		if (segment == null) {
			segment = new ArrayList<TsvSegment>();
		}
		return this.segment;
	}

	/**
	 * Gets the value of the start property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStart() {
		return start;
	}

	/**
	 * Sets the value of the start property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStart(XMLGregorianCalendar value) {
		this.start = value;
	}

	/**
	 * Gets the value of the finish property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getFinish() {
		return finish;
	}

	/**
	 * Sets the value of the finish property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setFinish(XMLGregorianCalendar value) {
		this.finish = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the default property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public Float getDefault() {
		// Returns null, not 0, when the default attribute is absent.
		return _default;
	}

	/**
	 * Sets the value of the default property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setDefault(Float value) {
		this._default = value;
	}

	/**
	 * Gets the value of the unitConversion property, or "none" when it is not set.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUnitConversion() {
		// Null reads as "none" only through this getter. Because of field access, the marshaller
		// reads the field, so an unset value is omitted from output rather than written as none.
		if (unitConversion == null) {
			return "none";
		} else {
			return unitConversion;
		}
	}

	/**
	 * Sets the value of the unitConversion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUnitConversion(String value) {
		// Setting "none" explicitly writes unitConversion="none", while null writes nothing, even
		// though the getter returns the same string for both.
		this.unitConversion = value;
	}

	/**
	 * Gets the value of the entityCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntityCode() {
		return entityCode;
	}

	/**
	 * Sets the value of the entityCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntityCode(String value) {
		this.entityCode = value;
	}

	/**
	 * Gets the value of the startConstraint property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getStartConstraint() {
		return startConstraint;
	}

	/**
	 * Sets the value of the startConstraint property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setStartConstraint(XMLGregorianCalendar value) {
		this.startConstraint = value;
	}

	/**
	 * Gets the value of the finishConstraint property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getFinishConstraint() {
		return finishConstraint;
	}

	/**
	 * Sets the value of the finishConstraint property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setFinishConstraint(XMLGregorianCalendar value) {
		this.finishConstraint = value;
	}

	/**
	 * Gets the value of the fiscalPeriodType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFiscalPeriodType() {
		return fiscalPeriodType;
	}

	/**
	 * Sets the value of the fiscalPeriodType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFiscalPeriodType(String value) {
		this.fiscalPeriodType = value;
	}

	/**
	 * Gets the value of the isFiscal property, or false when it is not set.
	 * 
	 * @return the isFiscal value, false if unset
	 * 
	 */
	public boolean isIsFiscal() {
		// The null check makes an absent attribute read as false. Returning the field directly
		// would unbox null and throw NullPointerException.
		if (isFiscal == null) {
			return false;
		} else {
			return isFiscal;
		}
	}

	/**
	 * Sets the value of the isFiscal property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsFiscal(Boolean value) {
		// Setting null removes the attribute. isIsFiscal then reads false, the same as an explicit
		// false, so the getter cannot tell the two cases apart.
		this.isFiscal = value;
	}

}
