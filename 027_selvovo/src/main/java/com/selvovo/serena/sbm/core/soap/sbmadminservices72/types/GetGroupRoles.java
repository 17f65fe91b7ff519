package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 				Retrieve the roles assigned to a group, either globally or for a particular project. 			
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="auth" type="{urn:sbmadminservices72}Auth" minOccurs="0"/&gt;
 *         &lt;element name="group" type="{urn:sbmadminservices72}GroupIdentifier" form="qualified" nillable="true"/&gt;
 *         &lt;element name="project" type="{urn:sbmadminservices72}ProjectIdentifier" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "auth",
    "group",
    "project"
})
@XmlRootElement(name = "GetGroupRoles")
public class GetGroupRoles {

    // Null omits auth from the request. A wrapper with a null value writes a nil element instead.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Required and nillable: a null group is written as an xsi:nil element, never dropped, so no
    // JAXBElement wrapper is needed.
    @XmlElement(required = true, nillable = true)
    protected GroupIdentifier group;
    // Null omits project. Per the class comment, this is the choice between global roles and roles
    // for one project.
    @XmlElementRef(name = "project", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> project;

    /**
     * Gets the value of the auth property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Auth }{@code >}
     *     
     */
    public JAXBElement<Auth> getAuth() {
        return auth;
    }

    /**
     * Sets the value of the auth property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Auth }{@code >}
     *     
     */
    public void setAuth(JAXBElement<Auth> value) {
        this.auth = value;
    }

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link GroupIdentifier }
     *     
     */
    public GroupIdentifier getGroup() {
        // Null here covers both an unset group and a nil element that was received.
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupIdentifier }
     *     
     */
    public void setGroup(GroupIdentifier value) {
        this.group = value;
    }

    /**
     * Gets the value of the project property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
     *     
     */
    public JAXBElement<ProjectIdentifier> getProject() {
        return project;
    }

    /**
     * Sets the value of the project property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
     *     
     */
    public void setProject(JAXBElement<ProjectIdentifier> value) {
        this.project = value;
    }

}
