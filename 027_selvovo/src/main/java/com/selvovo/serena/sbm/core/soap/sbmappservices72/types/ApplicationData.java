package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ApplicationData complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ApplicationData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="application" type="{urn:sbmappservices72}ApplicationIdentifier" minOccurs="0"/>
 *         &lt;element name="description" type="{urn:sbmappservices72}Message" minOccurs="0"/>
 *         &lt;element name="appDefUUID" type="{urn:sbmappservices72}GUID" minOccurs="0"/>
 *         &lt;element name="revision" type="{urn:sbmappservices72}UInt32" minOccurs="0"/>
 *         &lt;element name="extendedData" type="{urn:sbmappservices72}ExtendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationData", propOrder = {
    "application",
    "description",
    "appDefUUID",
    "revision",
    "extendedData"
})
public class ApplicationData
    implements Serializable
{

    // JAXB binds this type through its fields, so getters and setters play no part in mapping.
    // Child elements are written in propOrder, which must keep matching the schema sequence. All
    // five children are optional. The serial version is shared by every type in this package and
    // must stay fixed, or previously serialized instances will no longer deserialize.
    private final static long serialVersionUID = -7946210449913835927L;
    // Each optional child is wrapped in JAXBElement, so a null field means the element is absent.
    // A wrapper used here must carry the QName {urn:sbmappservices72}application for the element
    // reference to match.
    @XmlElementRef(name = "application", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ApplicationIdentifier> application;
    @XmlElementRef(name = "description", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> description;
    // The schema types this as a GUID, but it is held as a plain String and no format is checked
    // here.
    @XmlElementRef(name = "appDefUUID", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> appDefUUID;
    // The schema's UInt32 is held as a String, so 4294967295, the UInt32 maximum, survives even
    // though it would not fit in an int. No numeric check is applied.
    @XmlElementRef(name = "revision", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> revision;
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmappservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    /**
     * Gets the value of the application property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}
     *         {@link ApplicationIdentifier }{@code >}
     * 
     */
    public JAXBElement<ApplicationIdentifier> getApplication() {
        // Returns null when the element was absent. Callers must check the wrapper before reading
        // its value.
        return application;
    }

    /**
     * Sets the value of the application property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link ApplicationIdentifier }{@code >}
     * 
     */
    public void setApplication(JAXBElement<ApplicationIdentifier> value) {
        // Setting null drops the application element from the marshalled output.
        this.application = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link String }
     *         {@code >}
     * 
     */
    public JAXBElement<String> getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link String }
     *            {@code >}
     * 
     */
    public void setDescription(JAXBElement<String> value) {
        this.description = value;
    }

    /**
     * Gets the value of the appDefUUID property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link String }
     *         {@code >}
     * 
     */
    public JAXBElement<String> getAppDefUUID() {
        return appDefUUID;
    }

    /**
     * Sets the value of the appDefUUID property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link String }
     *            {@code >}
     * 
     */
    public void setAppDefUUID(JAXBElement<String> value) {
        this.appDefUUID = value;
    }

    /**
     * Gets the value of the revision property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link String }
     *         {@code >}
     * 
     */
    public JAXBElement<String> getRevision() {
        return revision;
    }

    /**
     * Sets the value of the revision property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link String }
     *            {@code >}
     * 
     */
    public void setRevision(JAXBElement<String> value) {
        this.revision = value;
    }

    /**
     * Gets the value of the extendedData property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}
     *         {@link ExtendedData }{@code >}
     * 
     */
    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    /**
     * Sets the value of the extendedData property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}
     *            {@link ExtendedData }{@code >}
     * 
     */
    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
