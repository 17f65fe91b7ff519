package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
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
 *         &lt;element name="auth" type="{urn:sbmappservices72}Auth" minOccurs="0"/>
 *         &lt;element name="itemId" type="{urn:sbmappservices72}ItemIdentifier" maxOccurs="unbounded"/>
 *         &lt;element name="options" type="{urn:sbmappservices72}MultipleOptions" minOccurs="0"/>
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
    "auth",
    "itemId",
    "options"
})
@XmlRootElement(name = "DeleteItems")
public class DeleteItems
    implements Serializable
{

    // Root request element. Children are written as auth, then itemId, then options. auth and
    // options may be omitted, but the schema needs at least one itemId.
    private final static long serialVersionUID = -7946210449913835927L;
    // A null auth omits the element entirely. A wrapper set here must carry the QName
    // {urn:sbmappservices72}auth.
    @XmlElementRef(name = "auth", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // No name is given, so the element name comes from the field name, and renaming the field
    // changes the wire name. Add at least one identifier before marshalling, since an empty list
    // writes no itemId elements.
    @XmlElement(required = true)
    protected List<ItemIdentifier> itemId;
    @XmlElementRef(name = "options", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<MultipleOptions> options;

    /**
     * Gets the value of the auth property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link Auth }
     *         {@code >}
     * 
     */
    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    /**
     * Sets the value of the auth property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link Auth }
     *            {@code >}
     * 
     */
    public void setAuth(JAXBElement<Auth> value) {
        this.auth = value;
    }

    /**
     * Gets the value of the itemId property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the itemId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getItemId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ItemIdentifier }
     * 
     * 
     */
    public List<ItemIdentifier> getItemId() {
        // Created lazily, so this never returns null. There is no setter, so callers add to the
        // returned live list.
        if (itemId == null) {
            itemId = new ArrayList<ItemIdentifier>();
        }
        return this.itemId;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}
     *         {@link MultipleOptions }{@code >}
     * 
     */
    public JAXBElement<MultipleOptions> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link MultipleOptions }{@code >}
     * 
     */
    public void setOptions(JAXBElement<MultipleOptions> value) {
        // Setting null removes the options element from the request.
        this.options = value;
    }

}
