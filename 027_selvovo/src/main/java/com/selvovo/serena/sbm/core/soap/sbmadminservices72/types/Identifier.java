package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Identifier complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Identifier">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}displayName" minOccurs="0"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}uuid" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identifier", propOrder = { "displayName", "id", "uuid" })
@XmlSeeAlso({ UserIdentifier.class, GroupIdentifier.class, ProjectIdentifier.class, WorkflowIdentifier.class, RoleIdentifier.class,
		TransitionIdentifier.class, StateIdentifier.class, TableIdentifier.class, FieldIdentifier.class, ItemIdentifier.class,
		ContactIdentifier.class, ApplicationIdentifier.class, ReportIdentifier.class, SolutionIdentifier.class })
public class Identifier {

	// The XmlSeeAlso list above lets a context built from this class also know the listed
	// subclasses, so they can be carried where an Identifier is declared. displayName is an
	// optional reference element, and null omits it.
	@XmlElementRef(name = "displayName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> displayName;
	// BigInteger because xs:integer has no size bound. A null id leaves the element out, since it
	// is neither required nor nillable.
	protected BigInteger id;
	// Optional, so a null uuid is omitted. Any combination of displayName, id and uuid may be
	// sent, including none, and they are always written in that order.
	@XmlElementRef(name = "uuid", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<String> uuid;

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setDisplayName(JAXBElement<String> value) {
		this.displayName = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setId(BigInteger value) {
		this.id = value;
	}

	/**
	 * Gets the value of the uuid property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getUuid() {
		return uuid;
	}

	/**
	 * Sets the value of the uuid property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setUuid(JAXBElement<String> value) {
		this.uuid = value;
	}

}
