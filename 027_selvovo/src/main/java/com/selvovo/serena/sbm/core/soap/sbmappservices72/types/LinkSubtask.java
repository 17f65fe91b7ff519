package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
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
 *         &amp;lt;element name="auth" type="{urn:sbmappservices72}Auth" minOccurs="0"/&amp;gt;
 *         &amp;lt;element name="parentItem" type="{urn:sbmappservices72}ItemIdentifier" nillable="true"/&amp;gt;
 *         &amp;lt;element name="childItem" type="{urn:sbmappservices72}ItemIdentifier" nillable="true"/&amp;gt;
 *         &amp;lt;element name="options" type="{urn:sbmappservices72}Options" minOccurs="0"/&amp;gt;
 *       &amp;lt;/sequence&amp;gt;
 *     &amp;lt;/restriction&amp;gt;
 *   &amp;lt;/complexContent&amp;gt;
 * &amp;lt;/complexType&amp;gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "auth", "parentItem", "childItem", "options" })
@XmlRootElement(name = "LinkSubtask")
public class LinkSubtask implements Serializable {

	// A changed value makes previously serialized instances unreadable.
	private static final long serialVersionUID = -7946210449913835927L;
	// Null omits auth, which the schema allows. A set wrapper must be named auth in
	// urn:sbmappservices72 to match this reference.
	@XmlElementRef(name = "auth", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Auth> auth;
	// Required and nillable: a null parentItem is sent as an xsi:nil element rather than dropped,
	// so the element count stays fixed.
	@XmlElement(required = true, nillable = true)
	protected ItemIdentifier parentItem;
	// Same rule as parentItem: null becomes xsi:nil. The element always follows parentItem in the
	// output.
	@XmlElement(required = true, nillable = true)
	protected ItemIdentifier childItem;
	// Null leaves options out of the request. A set wrapper must be named options in
	// urn:sbmappservices72 and may hold any Options subtype.
	@XmlElementRef(name = "options", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
	protected JAXBElement<Options> options;

	/**
	 * Gets the value of the auth property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;Auth&gt;}
	 * 
	 */
	public JAXBElement<Auth> getAuth() {
		return auth;
	}

	/**
	 * Sets the value of the auth property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;Auth&gt;}
	 * 
	 */
	public void setAuth(JAXBElement<Auth> value) {
		this.auth = value;
	}

	/**
	 * Gets the value of the parentItem property.
	 * 
	 * @return possible object is {@link ItemIdentifier
	 *         }
	 * 
	 */
	public ItemIdentifier getParentItem() {
		return parentItem;
	}

	/**
	 * Sets the value of the parentItem property.
	 * 
	 * @param value
	 *            allowed object is {@link ItemIdentifier
	 *            }
	 * 
	 */
	public void setParentItem(ItemIdentifier value) {
		this.parentItem = value;
	}

	/**
	 * Gets the value of the childItem property.
	 * 
	 * @return possible object is {@link ItemIdentifier
	 *         }
	 * 
	 */
	public ItemIdentifier getChildItem() {
		return childItem;
	}

	/**
	 * Sets the value of the childItem property.
	 * 
	 * @param value
	 *            allowed object is {@link ItemIdentifier
	 *            }
	 * 
	 */
	public void setChildItem(ItemIdentifier value) {
		this.childItem = value;
	}

	/**
	 * Gets the value of the options property.
	 * 
	 * @return possible object is {@link JAXBElement
	 *         &lt;Options&gt;}
	 * 
	 */
	public JAXBElement<Options> getOptions() {
		return options;
	}

	/**
	 * Sets the value of the options property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement
	 *            &lt;Options&gt;}
	 * 
	 */
	public void setOptions(JAXBElement<Options> value) {
		this.options = value;
	}

}
