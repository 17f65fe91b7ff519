package com.selvovo.sync.core.persistence;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}documented">
 *       &lt;sequence>
 *         &lt;element name="repository" maxOccurs="2">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="sync-incoming-entries" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "time-worked")
public class TimeWorked extends Documented {

	// Required by the schema, with at most two entries. Null until getRepository first creates it.
	@XmlElement(required = true)
	protected List<TimeWorked.Repository> repository;

	/**
	 * Gets the value of the repository property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
	 * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the repository property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRepository().add(newItem);
	 * </pre>
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TimeWorked.Repository }
	 */
	public List<TimeWorked.Repository> getRepository() {
		// Created on first access, so a missing element reads as an empty live list rather than
		// null.
		if (repository == null) {
			repository = new ArrayList<TimeWorked.Repository>();
		}
		return this.repository;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;simpleContent>
	 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
	 *       &lt;attribute name="sync-incoming-entries" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;/extension>
	 *   &lt;/simpleContent>
	 * &lt;/complexType>
	 * </pre>
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Repository extends ModelNode {

		// Holds the element's text content.
		@XmlValue
		protected String value;
		// This is a primitive, so an absent attribute reads as false unless schema validation
		// rejects it first.
		@XmlAttribute(name = "sync-incoming-entries", required = true)
		protected boolean syncIncomingEntries;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the syncIncomingEntries property.
		 */
		public boolean isSyncIncomingEntries() {
			return syncIncomingEntries;
		}

		/**
		 * Sets the value of the syncIncomingEntries property.
		 */
		public void setSyncIncomingEntries(boolean value) {
			this.syncIncomingEntries = value;
		}

	}

	// Returns the entry at the position's index. Throws IllegalStateException when the list is too
	// short, for example when asking for index 1 with one entry.
	public Repository getRepository(TaskMapping.Position position) {
		List<Repository> repositories = getRepository();
		Preconditions.checkState(repositories.size() > position.getIndex());
		return repositories.get(position.getIndex());
	}
}
