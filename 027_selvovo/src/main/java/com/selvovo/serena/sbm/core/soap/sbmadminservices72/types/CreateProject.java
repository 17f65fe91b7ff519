package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element ref="{urn:sbmadminservices72}auth" minOccurs="0"/>
 *         &lt;element name="projectName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="parentProject" type="{urn:sbmadminservices72}ProjectIdentifier" nillable="true"/>
 *         &lt;element ref="{urn:sbmadminservices72}workflow" minOccurs="0"/>
 *         &lt;element name="useParentProjectWorkflow" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="allowSubmit" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="useParentSequenceNumbers" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="lastItemSequenceNumber" default="0"/>
 *         &lt;element name="zeroFillTo" default="5"/>
 *         &lt;element name="allowAnonymousSubmit" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element ref="{urn:sbmadminservices72}altName" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}description" minOccurs="0"/>
 *         &lt;element ref="{urn:sbmadminservices72}options" minOccurs="0"/>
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
    "projectName",
    "parentProject",
    "workflow",
    "useParentProjectWorkflow",
    "allowSubmit",
    "useParentSequenceNumbers",
    "lastItemSequenceNumber",
    "zeroFillTo",
    "allowAnonymousSubmit",
    "altName",
    "description",
    "options"
})
@XmlRootElement(name = "CreateProject")
public class CreateProject {

    // Optional. Null omits the auth element from the request.
    @XmlElementRef(name = "auth", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Auth> auth;
    // Required and nillable. A null here is still written, as an element marked xsi:nil, rather
    // than being left out.
    @XmlElement(required = true, nillable = true)
    protected String projectName;
    // Same rule as projectName: null is sent as an explicit nil element, not omitted.
    @XmlElement(required = true, nillable = true)
    protected ProjectIdentifier parentProject;
    @XmlElementRef(name = "workflow", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<WorkflowIdentifier> workflow;
    // No schema default. Null leaves the element out.
    protected Boolean useParentProjectWorkflow;
    // The annotated default "true" is not filled into the field by this class. Until set, the
    // field and its getter are null.
    @XmlElement(defaultValue = "true")
    protected Boolean allowSubmit;
    @XmlElement(defaultValue = "true")
    protected Boolean useParentSequenceNumbers;
    // BigInteger, so any size is accepted. The "0" default is only schema metadata; the field
    // starts as null.
    @XmlElement(defaultValue = "0")
    protected BigInteger lastItemSequenceNumber;
    // As with lastItemSequenceNumber, the "5" default is not applied here, and a null field omits
    // the element.
    @XmlElement(defaultValue = "5")
    protected BigInteger zeroFillTo;
    // Defaults to null here, not false, until a value is set.
    @XmlElement(defaultValue = "false")
    protected Boolean allowAnonymousSubmit;
    @XmlElementRef(name = "altName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> altName;
    @XmlElementRef(name = "description", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> description;
    // Single-item Options, unlike the MultipleOptions used by CreateGroups.
    @XmlElementRef(name = "options", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<Options> options;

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
     * Gets the value of the projectName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Sets the value of the projectName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProjectName(String value) {
        this.projectName = value;
    }

    /**
     * Gets the value of the parentProject property.
     * 
     * @return
     *     possible object is
     *     {@link ProjectIdentifier }
     *     
     */
    public ProjectIdentifier getParentProject() {
        return parentProject;
    }

    /**
     * Sets the value of the parentProject property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProjectIdentifier }
     *     
     */
    public void setParentProject(ProjectIdentifier value) {
        this.parentProject = value;
    }

    /**
     * Gets the value of the workflow property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link WorkflowIdentifier }{@code >}
     *     
     */
    public JAXBElement<WorkflowIdentifier> getWorkflow() {
        return workflow;
    }

    /**
     * Sets the value of the workflow property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link WorkflowIdentifier }{@code >}
     *     
     */
    public void setWorkflow(JAXBElement<WorkflowIdentifier> value) {
        this.workflow = value;
    }

    /**
     * Gets the value of the useParentProjectWorkflow property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseParentProjectWorkflow() {
        // Returns the wrapper Boolean. Using it in a plain boolean context throws
        // NullPointerException when unset.
        return useParentProjectWorkflow;
    }

    /**
     * Sets the value of the useParentProjectWorkflow property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseParentProjectWorkflow(Boolean value) {
        this.useParentProjectWorkflow = value;
    }

    /**
     * Gets the value of the allowSubmit property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowSubmit() {
        // May return null despite the schema default of true. Unboxing it directly throws
        // NullPointerException.
        return allowSubmit;
    }

    /**
     * Sets the value of the allowSubmit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowSubmit(Boolean value) {
        this.allowSubmit = value;
    }

    /**
     * Gets the value of the useParentSequenceNumbers property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseParentSequenceNumbers() {
        return useParentSequenceNumbers;
    }

    /**
     * Sets the value of the useParentSequenceNumbers property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseParentSequenceNumbers(Boolean value) {
        this.useParentSequenceNumbers = value;
    }

    /**
     * Gets the value of the lastItemSequenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getLastItemSequenceNumber() {
        return lastItemSequenceNumber;
    }

    /**
     * Sets the value of the lastItemSequenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setLastItemSequenceNumber(BigInteger value) {
        this.lastItemSequenceNumber = value;
    }

    /**
     * Gets the value of the zeroFillTo property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getZeroFillTo() {
        // Null until set. Callers wanting the schema value must substitute 5 themselves.
        return zeroFillTo;
    }

    /**
     * Sets the value of the zeroFillTo property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setZeroFillTo(BigInteger value) {
        this.zeroFillTo = value;
    }

    /**
     * Gets the value of the allowAnonymousSubmit property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowAnonymousSubmit() {
        // May be null rather than false. Check before unboxing.
        return allowAnonymousSubmit;
    }

    /**
     * Sets the value of the allowAnonymousSubmit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowAnonymousSubmit(Boolean value) {
        this.allowAnonymousSubmit = value;
    }

    /**
     * Gets the value of the altName property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getAltName() {
        return altName;
    }

    /**
     * Sets the value of the altName property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setAltName(JAXBElement<String> value) {
        this.altName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setDescription(JAXBElement<String> value) {
        this.description = value;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Options }{@code >}
     *     
     */
    public JAXBElement<Options> getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Options }{@code >}
     *     
     */
    public void setOptions(JAXBElement<Options> value) {
        this.options = value;
    }

}
