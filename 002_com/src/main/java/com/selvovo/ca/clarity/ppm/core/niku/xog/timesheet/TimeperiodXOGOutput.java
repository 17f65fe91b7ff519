package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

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
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}Object"/>
 *         &lt;element ref="{}Status"/>
 *         &lt;element ref="{}Statistics" minOccurs="0"/>
 *         &lt;element ref="{}ErrorInformation" minOccurs="0"/>
 *         &lt;element ref="{}Records" minOccurs="0"/>
 *         &lt;element ref="{}DeprecationInformation" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"object",
		"status",
		"statistics",
		"errorInformation",
		"records",
		"deprecationInformation" })
@XmlRootElement(name = "XOGOutput")
public class TimeperiodXOGOutput {

	// Inside this class, Object means the nested TimeperiodXOGOutput.Object, not java.lang.Object.
	// Code here that needs the root type must write java.lang.Object in full.
	@XmlElement(name = "Object", required = true)
	protected Object object;
	// Object and Status are required by the schema, but without a schema on the unmarshaller a
	// missing element still leaves the field null.
	@XmlElement(name = "Status", required = true)
	protected Status status;
	@XmlElement(name = "Statistics")
	protected Statistics statistics;
	// ErrorInformation and DeprecationInformation share one Java type, and only the element name
	// tells them apart. Both annotation names must therefore stay distinct.
	@XmlElement(name = "ErrorInformation")
	protected TimeperiodErrorInformationType errorInformation;
	@XmlElement(name = "Records")
	protected Records records;
	@XmlElement(name = "DeprecationInformation")
	protected TimeperiodErrorInformationType deprecationInformation;

	/**
	 * Gets the value of the object property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getObject() {
		// Returns the nested Object type, whose only content is its type attribute.
		return object;
	}

	/**
	 * Sets the value of the object property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setObject(Object value) {
		this.object = value;
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link Status }
	 * 
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link Status }
	 * 
	 */
	public void setStatus(Status value) {
		this.status = value;
	}

	/**
	 * Gets the value of the statistics property.
	 * 
	 * @return possible object is {@link Statistics }
	 * 
	 */
	public Statistics getStatistics() {
		return statistics;
	}

	/**
	 * Sets the value of the statistics property.
	 * 
	 * @param value
	 *            allowed object is {@link Statistics }
	 * 
	 */
	public void setStatistics(Statistics value) {
		this.statistics = value;
	}

	/**
	 * Gets the value of the errorInformation property.
	 * 
	 * @return possible object is {@link TimeperiodErrorInformationType }
	 * 
	 */
	public TimeperiodErrorInformationType getErrorInformation() {
		return errorInformation;
	}

	/**
	 * Sets the value of the errorInformation property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeperiodErrorInformationType }
	 * 
	 */
	public void setErrorInformation(TimeperiodErrorInformationType value) {
		this.errorInformation = value;
	}

	/**
	 * Gets the value of the records property.
	 * 
	 * @return possible object is {@link Records }
	 * 
	 */
	public Records getRecords() {
		return records;
	}

	/**
	 * Sets the value of the records property.
	 * 
	 * @param value
	 *            allowed object is {@link Records }
	 * 
	 */
	public void setRecords(Records value) {
		this.records = value;
	}

	/**
	 * Gets the value of the deprecationInformation property.
	 * 
	 * @return possible object is {@link TimeperiodErrorInformationType }
	 * 
	 */
	public TimeperiodErrorInformationType getDeprecationInformation() {
		return deprecationInformation;
	}

	/**
	 * Sets the value of the deprecationInformation property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeperiodErrorInformationType }
	 * 
	 */
	public void setDeprecationInformation(TimeperiodErrorInformationType value) {
		this.deprecationInformation = value;
	}

	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Object {

		/**
		 * A document missing the type attribute still unmarshals, with type left null, unless
		 * schema validation is enabled.
		 */
		@XmlAttribute(name = "type", required = true)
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
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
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
	@XmlType(name = "", propOrder = {
			"record" })
	public static class Records {

		// The Records container itself may be null when the output has no Records element, so
		// check it before calling getRecord().
		@XmlElement(name = "Record")
		protected List<Record> record;

		/**
		 * Gets the value of the record property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
		 * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the record property.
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
		 * Objects of the following type(s) are allowed in the list {@link Record }
		 * 
		 * 
		 */
		public List<Record> getRecord() {
			// Lazy creation means an unmarshalled Records with no Record children still yields an
			// empty list here, never null.
			if (record == null) {
				record = new ArrayList<Record>();
			}
			return this.record;
		}

		/**
		 * <p>Java class for anonymous complex type.
		 * 
		 * <p>The following schema fragment specifies the expected content contained within this class.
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
		@XmlType(name = "", propOrder = {
				"keyInformation",
				"errorInformation"
		})
		public static class Record {

			// Both children are required and must appear in this order: KeyInformation before
			// ErrorInformation.
			@XmlElement(name = "KeyInformation", required = true)
			protected KeyInformation keyInformation;
			// Errors for a single record use the same type as the top-level ErrorInformation.
			@XmlElement(name = "ErrorInformation", required = true)
			protected TimeperiodErrorInformationType errorInformation;

			/**
			 * Gets the value of the keyInformation property.
			 * 
			 * @return possible object is {@link KeyInformation }
			 * 
			 */
			public KeyInformation getKeyInformation() {
				return keyInformation;
			}

			/**
			 * Sets the value of the keyInformation property.
			 * 
			 * @param value
			 *            allowed object is {@link KeyInformation }
			 * 
			 */
			public void setKeyInformation(KeyInformation value) {
				this.keyInformation = value;
			}

			/**
			 * Gets the value of the errorInformation property.
			 * 
			 * @return possible object is {@link TimeperiodErrorInformationType }
			 * 
			 */
			public TimeperiodErrorInformationType getErrorInformation() {
				return errorInformation;
			}

			/**
			 * Sets the value of the errorInformation property.
			 * 
			 * @param value
			 *            allowed object is {@link TimeperiodErrorInformationType }
			 * 
			 */
			public void setErrorInformation(TimeperiodErrorInformationType value) {
				this.errorInformation = value;
			}

			/**
			 * <p>Java class for anonymous complex type.
			 * 
			 * <p>The following schema fragment specifies the expected content contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}column" maxOccurs="unbounded"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {
					"column" })
			public static class KeyInformation {

				// No name is given, so the element name comes from the field: lowercase column,
				// matching the schema. Renaming the field renames the element.
				@XmlElement(required = true)
				protected List<Column> column;

				/**
				 * Gets the value of the column property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list
				 * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the column property.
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
				 * Objects of the following type(s) are allowed in the list {@link Column }
				 * 
				 * 
				 */
				public List<Column> getColumn() {
					// The schema asks for at least one column, but a record with none unmarshals
					// to an empty list here and raises no error.
					if (column == null) {
						column = new ArrayList<Column>();
					}
					return this.column;
				}

				/**
				 * <p>Java class for anonymous complex type.
				 * 
				 * <p>The following schema fragment specifies the expected content contained within this class.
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
				@XmlType(name = "", propOrder = "value")
				public static class Column {

					/**
					 * The element's text becomes value and is kept as a plain string, so numeric
					 * keys are not converted. The name attribute identifies which key the text
					 * belongs to.
					 */
					@XmlValue
					protected String value;
					@XmlAttribute(name = "name", required = true)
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
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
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
		 * nonNegativeInteger maps to BigInteger, so counts of any size parse without overflow. The
		 * setters do not reject negative values.
		 */
		@XmlAttribute(name = "updatedRecords", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger updatedRecords;
		@XmlAttribute(name = "insertedRecords", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger insertedRecords;
		@XmlAttribute(name = "failureRecords", required = true)
		@XmlSchemaType(name = "nonNegativeInteger")
		protected BigInteger failureRecords;
		/**
		 * Nothing here checks that the total equals the other counts. For example, 3 inserted, 2
		 * updated and 1 failed need not come with a total of 6.
		 */
		@XmlAttribute(name = "totalNumberOfRecords", required = true)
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
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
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
		 * state is kept as free text. No enum restricts its values.
		 */
		@XmlAttribute(name = "state", required = true)
		protected String state;
		/**
		 * elapsedTime is optional and stays a string; it is never parsed as a duration.
		 */
		@XmlAttribute(name = "elapsedTime")
		protected String elapsedTime;

		/**
		 * Gets the value of the state property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getState() {
			// May be null despite required, when the attribute is missing and no schema validation
			// runs.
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
