package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TableIdentifier complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TableIdentifier", propOrder = { "dbName" })
public class TableIdentifier extends Identifier implements Serializable {

	private final static long serialVersionUID = -7946210449913835927L;
	// Written after the elements inherited from Identifier. Null omits dbName, and a JAXBElement
	// can mark it nil. The namespace must match the package.
	@XmlElementRef(name = "dbName", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> dbName;

	/**
	 * Gets the value of the dbName property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getDbName() {
		return dbName;
	}

	/**
	 * Sets the value of the dbName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setDbName(JAXBElement<String> value) {
		this.dbName = value;
	}

}
