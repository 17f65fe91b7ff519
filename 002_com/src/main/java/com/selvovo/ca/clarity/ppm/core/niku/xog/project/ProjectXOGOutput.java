package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Root of a response document. With field access, JAXB reads and writes the fields directly and
 * skips the getters and setters. The propOrder list fixes the order of child elements on output
 * and must name every element field. A new element field left out of it makes the JAXB context
 * fail to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "object", "status", "statistics", "errorInformation", "records",
		"deprecationInformation" })
@XmlRootElement(name = "XOGOutput")
public class ProjectXOGOutput {

    // Inside ProjectXOGOutput the simple name Object means this nested class, not
    // java.lang.Object. Any use of the language type in this file must be fully qualified.
    @XmlElement(name = "Object", required = true)
    protected ProjectXOGOutput.Object object;
    // The required flag only shapes the schema. JAXB does not check it when unmarshalling unless a
    // schema is set, so object and status can still be null after parsing.
    @XmlElement(name = "Status", required = true)
    protected ProjectXOGOutput.Status status;
    @XmlElement(name = "Statistics")
    protected ProjectXOGOutput.Statistics statistics;
    // These are the top-level error details, separate from the per-record error details kept under
    // records.
    @XmlElement(name = "ErrorInformation")
    protected ProjectErrorInformationType errorInformation;
    // This is a wrapper element. Its Record children sit inside Records rather than directly under
    // the root.
    @XmlElement(name = "Records")
    protected ProjectXOGOutput.Records records;
    // It uses the same type as errorInformation but is a separate element, and propOrder writes it
    // last.
    @XmlElement(name = "DeprecationInformation")
    protected ProjectErrorInformationType deprecationInformation;

    /**
     * Gets the value of the object property.
     * 
     * @return possible object is {@link ProjectXOGOutput.Object }
     * 
     */
    public ProjectXOGOutput.Object getObject() {
	return object;
    }

    /**
     * Sets the value of the object property.
     * 
     * @param value
     *            allowed object is {@link ProjectXOGOutput.Object }
     * 
     */
    public void setObject(ProjectXOGOutput.Object value) {
	this.object = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link ProjectXOGOutput.Status }
     * 
     */
    public ProjectXOGOutput.Status getStatus() {
	return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link ProjectXOGOutput.Status }
     * 
     */
    public void setStatus(ProjectXOGOutput.Status value) {
	this.status = value;
    }

    /**
     * Gets the value of the statistics property.
     * 
     * @return possible object is {@link ProjectXOGOutput.Statistics }
     * 
     */
    public ProjectXOGOutput.Statistics getStatistics() {
	return statistics;
    }

    /**
     * Sets the value of the statistics property.
     * 
     * @param value
     *            allowed object is {@link ProjectXOGOutput.Statistics }
     * 
     */
    public void setStatistics(ProjectXOGOutput.Statistics value) {
	this.statistics = value;
    }

    /**
     * Gets the value of the errorInformation property.
     * 
     * @return possible object is {@link ProjectErrorInformationType }
     * 
     */
    public ProjectErrorInformationType getErrorInformation() {
	return errorInformation;
    }

    /**
     * Sets the value of the errorInformation property.
     * 
     * @param value
     *            allowed object is {@link ProjectErrorInformationType }
     * 
     */
    public void setErrorInformation(ProjectErrorInformationType value) {
	this.errorInformation = value;
    }

    /**
     * Gets the value of the records property.
     * 
     * @return possible object is {@link ProjectXOGOutput.Records }
     * 
     */
    public ProjectXOGOutput.Records getRecords() {
	return records;
    }

    /**
     * Sets the value of the records property.
     * 
     * @param value
     *            allowed object is {@link ProjectXOGOutput.Records }
     * 
     */
    public void setRecords(ProjectXOGOutput.Records value) {
	this.records = value;
    }

    /**
     * Gets the value of the deprecationInformation property.
     * 
     * @return possible object is {@link ProjectErrorInformationType }
     * 
     */
    public ProjectErrorInformationType getDeprecationInformation() {
	return deprecationInformation;
    }

    /**
     * Sets the value of the deprecationInformation property.
     * 
     * @param value
     *            allowed object is {@link ProjectErrorInformationType }
     * 
     */
    public void setDeprecationInformation(ProjectErrorInformationType value) {
	this.deprecationInformation = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Object {

	/**
	 * This is the only data the Object element carries, written as an attribute. It is required by
	 * the schema but not checked on unmarshal, so it may be null.
	 */
	@XmlAttribute(required = true)
	protected String type;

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
     *       &lt;sequence>
     *         &lt;element ref="{}Record" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "record" })
    public static class Records {

	// Each Record is a direct child of Records. The field stays null when the document has no
	// Record elements and the getter has not yet been called.
	@XmlElement(name = "Record")
	protected List<Record> record;

	/**
	 * Gets the value of the record property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list
	 * will be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the record property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRecord().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Record
	 * }
	 * 
	 * 
	 */
	public List<Record> getRecord() {
	    // The list is created on first access, so callers never get null. A null list and an empty
	    // list both marshal to no Record elements. There is no setter, so contents change only
	    // through the returned list.
	    if (record == null) {
		record = new ArrayList<Record>();
	    }
	    return this.record;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content
	 * contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}KeyInformation"/>
	 *         &lt;element ref="{}ErrorInformation"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "keyInformation", "errorInformation" })
	public static class Record {

	    // Both children are required by the schema but not checked at unmarshal, so either may be
	    // null.
	    @XmlElement(name = "KeyInformation", required = true)
	    protected ProjectXOGOutput.Records.Record.KeyInformation keyInformation;
	    // This has the same type as the top-level errorInformation, but it holds error details for
	    // this one record only.
	    @XmlElement(name = "ErrorInformation", required = true)
	    protected ProjectErrorInformationType errorInformation;

	    /**
	     * Gets the value of the keyInformation property.
	     * 
	     * @return possible object is
	     *         {@link ProjectXOGOutput.Records.Record.KeyInformation }
	     * 
	     */
	    public ProjectXOGOutput.Records.Record.KeyInformation getKeyInformation() {
		return keyInformation;
	    }

	    /**
	     * Sets the value of the keyInformation property.
	     * 
	     * @param value
	     *            allowed object is
	     *            {@link ProjectXOGOutput.Records.Record.KeyInformation }
	     * 
	     */
	    public void setKeyInformation(ProjectXOGOutput.Records.Record.KeyInformation value) {
		this.keyInformation = value;
	    }

	    /**
	     * Gets the value of the errorInformation property.
	     * 
	     * @return possible object is {@link ProjectErrorInformationType }
	     * 
	     */
	    public ProjectErrorInformationType getErrorInformation() {
		return errorInformation;
	    }

	    /**
	     * Sets the value of the errorInformation property.
	     * 
	     * @param value
	     *            allowed object is {@link ProjectErrorInformationType }
	     * 
	     */
	    public void setErrorInformation(ProjectErrorInformationType value) {
		this.errorInformation = value;
	    }

	    /**
	     * <p>
	     * Java class for anonymous complex type.
	     * 
	     * <p>
	     * The following schema fragment specifies the expected content
	     * contained within this class.
	     * 
	     * <pre>
	     * &lt;complexType>
	     *   &lt;complexContent>
	     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	     *       &lt;sequence>
	     *         &lt;element ref="{}Column" maxOccurs="unbounded" minOccurs="0"/>
	     *       &lt;/sequence>
	     *     &lt;/restriction>
	     *   &lt;/complexContent>
	     * &lt;/complexType>
	     * </pre>
	     * 
	     * 
	     */
	    @XmlAccessorType(XmlAccessType.FIELD)
	    @XmlType(name = "", propOrder = { "column" })
	    public static class KeyInformation {

		// No element name is given, so it comes from the field: each item is written as a column
		// element directly under KeyInformation.
		@XmlElement(required = true)
		protected List<ProjectXOGOutput.Records.Record.KeyInformation.Column> column;

		/**
		 * Gets the value of the column property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object. This
		 * is why there is not a <CODE>set</CODE> method for the column
		 * property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getColumn().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ProjectXOGOutput.Records.Record.KeyInformation.Column
		 * }
		 * 
		 * 
		 */
		public List<ProjectXOGOutput.Records.Record.KeyInformation.Column> getColumn() {
		    // Never returns null. An empty list writes no column elements, the same as a null one.
		    if (column == null) {
			column = new ArrayList<ProjectXOGOutput.Records.Record.KeyInformation.Column>();
		    }
		    return this.column;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected
		 * content contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;simpleContent>
		 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
		 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/extension>
		 *   &lt;/simpleContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "value" })
		public static class Column {

		    // @XmlValue makes value the element text and name an attribute. A class with @XmlValue
		    // may not have other element fields, so adding one breaks the JAXB context.
		    @XmlValue
		    protected String value;
		    // The key column name. It is required by the schema but not checked on unmarshal, so
		    // it may be null.
		    @XmlAttribute(required = true)
		    protected String name;

		    /**
		     * Gets the value of the value property.
		     * 
		     * @return possible object is {@link String }
		     * 
		     */
		    public String getValue() {
			return value;
		    }

		    /**
		     * Sets the value of the value property.
		     * 
		     * @param value
		     *            allowed object is {@link String }
		     * 
		     */
		    public void setValue(String value) {
			this.value = value;
		    }

		    /**
		     * Gets the value of the name property.
		     * 
		     * @return possible object is {@link String }
		     * 
		     */
		    public String getName() {
			return name;
		    }

		    /**
		     * Sets the value of the name property.
		     * 
		     * @param value
		     *            allowed object is {@link String }
		     * 
		     */
		    public void setName(String value) {
			this.name = value;
		    }

		}

	    }

	}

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
     *       &lt;attribute name="updatedRecords" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
     *       &lt;attribute name="insertedRecords" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
     *       &lt;attribute name="failureRecords" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
     *       &lt;attribute name="totalNumberOfRecords" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Statistics {

	/**
	 * Counts are nonNegativeInteger attributes, and BigInteger holds values of any size. The
	 * setters do not reject negatives, so a negative value is written out as given.
	 */
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger updatedRecords;
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger insertedRecords;
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger failureRecords;
	/**
	 * This is a separate attribute. Nothing in this class ties it to the sum of the updated,
	 * inserted and failure counts.
	 */
	@XmlAttribute(required = true)
	@XmlSchemaType(name = "nonNegativeInteger")
	protected BigInteger totalNumberOfRecords;

	/**
	 * Gets the value of the updatedRecords property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getUpdatedRecords() {
	    return updatedRecords;
	}

	/**
	 * Sets the value of the updatedRecords property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setUpdatedRecords(BigInteger value) {
	    this.updatedRecords = value;
	}

	/**
	 * Gets the value of the insertedRecords property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getInsertedRecords() {
	    return insertedRecords;
	}

	/**
	 * Sets the value of the insertedRecords property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setInsertedRecords(BigInteger value) {
	    this.insertedRecords = value;
	}

	/**
	 * Gets the value of the failureRecords property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFailureRecords() {
	    return failureRecords;
	}

	/**
	 * Sets the value of the failureRecords property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFailureRecords(BigInteger value) {
	    this.failureRecords = value;
	}

	/**
	 * Gets the value of the totalNumberOfRecords property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getTotalNumberOfRecords() {
	    return totalNumberOfRecords;
	}

	/**
	 * Sets the value of the totalNumberOfRecords property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setTotalNumberOfRecords(BigInteger value) {
	    this.totalNumberOfRecords = value;
	}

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
     *       &lt;attribute name="state" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="elapsedTime" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Status {

	/**
	 * The schema requires state, but it is not checked on unmarshal, so it may be null.
	 */
	@XmlAttribute(required = true)
	protected String state;
	/**
	 * This is optional and kept as a plain string, so no time parsing happens here. It is null
	 * when absent.
	 */
	@XmlAttribute
	protected String elapsedTime;

	/**
	 * Gets the value of the state property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getState() {
	    return state;
	}

	/**
	 * Sets the value of the state property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setState(String value) {
	    this.state = value;
	}

	/**
	 * Gets the value of the elapsedTime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getElapsedTime() {
	    return elapsedTime;
	}

	/**
	 * Sets the value of the elapsedTime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setElapsedTime(String value) {
	    this.elapsedTime = value;
	}

    }

}
