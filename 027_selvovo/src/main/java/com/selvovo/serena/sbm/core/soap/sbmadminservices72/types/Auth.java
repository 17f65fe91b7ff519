package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the main login structure that holds all necessary data to log into SBM via the web services interface.
 * 
 * <p>Java class for Auth complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Auth">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{urn:sbmadminservices72}userId" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}password" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}hostname" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}loginAsUserId" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}extendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Auth", propOrder = {
    "userId",
    "password",
    "hostname",
    "loginAsUserId",
    "extendedData"
})
public class Auth {

    // Every element here is optional. A null field leaves the element out of the message. A
    // non-null value must be a JAXBElement whose name is the referenced element in
    // urn:sbmadminservices72.
    @XmlElementRef(name = "userId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> userId;
    // Held as a plain string inside its wrapper, exactly as given by the caller.
    @XmlElementRef(name = "password", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> password;
    @XmlElementRef(name = "hostname", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> hostname;
    // Optional and independent of userId. Whatever is set here is sent next to the login
    // credentials without any check in this class.
    @XmlElementRef(name = "loginAsUserId", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> loginAsUserId;
    // The wrapped ExtendedData may itself hold an empty list. That still emits an extendedData
    // element, unlike a null field.
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

    /**
     * The user name for the login account to connect to SBM
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setUserId(JAXBElement<String> value) {
        // Replaces the wrapper itself, so the element name comes from the caller's JAXBElement,
        // not from this setter.
        this.userId = value;
    }

    /**
     * The password that provides access to the login account to SBM.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setPassword(JAXBElement<String> value) {
        this.password = value;
    }

    /**
     * The name of the host that the SBM web services are deployed to.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getHostname() {
        return hostname;
    }

    /**
     * Sets the value of the hostname property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setHostname(JAXBElement<String> value) {
        this.hostname = value;
    }

    /**
     * The name of a valid user to login as.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getLoginAsUserId() {
        return loginAsUserId;
    }

    /**
     * Sets the value of the loginAsUserId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setLoginAsUserId(JAXBElement<String> value) {
        this.loginAsUserId = value;
    }

    /**
     * Additional security data needed to login to SBM.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
     *     
     */
    public JAXBElement<ExtendedData> getExtendedData() {
        return extendedData;
    }

    /**
     * Sets the value of the extendedData property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ExtendedData }{@code >}
     *     
     */
    public void setExtendedData(JAXBElement<ExtendedData> value) {
        this.extendedData = value;
    }

}
