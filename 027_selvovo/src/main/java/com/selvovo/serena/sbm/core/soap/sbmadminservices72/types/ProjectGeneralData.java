package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProjectGeneralData complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ProjectGeneralData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="project" type="{urn:sbmadminservices72}ProjectIdentifier" minOccurs="0"/>
 *         &lt;element name="parentProject" type="{urn:sbmadminservices72}ProjectIdentifier" minOccurs="0"/>
 *         &lt;element name="workflow" type="{urn:sbmadminservices72}WorkflowIdentifier" minOccurs="0"/>
 *         &lt;element name="useParentProjectWorkflow" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="projectSequence" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="allowSubmit" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="useParentSequenceNumbers" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="lastItemSequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="zeroFillTo" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="allowAnonymousSubmit" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="altName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="extendedData" type="{urn:sbmadminservices72}ExtendedData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectGeneralData", propOrder = {
    "project",
    "parentProject",
    "workflow",
    "useParentProjectWorkflow",
    "projectSequence",
    "allowSubmit",
    "useParentSequenceNumbers",
    "lastItemSequenceNumber",
    "zeroFillTo",
    "allowAnonymousSubmit",
    "altName",
    "description",
    "extendedData"
})
public class ProjectGeneralData {

    // Fields are written in propOrder, which mirrors the schema sequence, so a new field must be
    // added to both. Optional elements are held as JAXBElement so that a null field leaves the
    // element out. A wrapper set here must carry the name "project" in namespace
    // "urn:sbmadminservices72", because @XmlElementRef maps the value by element name, not by
    // field.
    @XmlElementRef(name = "project", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> project;
    // Same rule as project: null omits parentProject. Both fields hold ProjectIdentifier, so only
    // the wrapper's element name tells the two apart in the message.
    @XmlElementRef(name = "parentProject", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ProjectIdentifier> parentProject;
    // Null leaves workflow out of the message. A value must be wrapped under the name "workflow"
    // in the service namespace to be mapped.
    @XmlElementRef(name = "workflow", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<WorkflowIdentifier> workflow;
    // Primitive booleans cannot be absent. They are always written, and a flag that was never set
    // is sent as false. This applies to all four flags in this class.
    protected boolean useParentProjectWorkflow;
    // xs:integer has no upper or lower bound, so BigInteger holds any value without overflow. The
    // required flag is not enforced by the setter: a null here is left out when marshalling. The
    // schema demands the element, so callers must set it before sending.
    @XmlElement(required = true)
    protected BigInteger projectSequence;
    protected boolean allowSubmit;
    protected boolean useParentSequenceNumbers;
    // Follows the projectSequence rules: the integer is unbounded, the schema requires it, and a
    // null value is omitted rather than rejected.
    @XmlElement(required = true)
    protected BigInteger lastItemSequenceNumber;
    // Also required and unbounded. JAXB applies no range check, so zero or a negative value is
    // passed on exactly as given.
    @XmlElement(required = true)
    protected BigInteger zeroFillTo;
    protected boolean allowAnonymousSubmit;
    // Optional strings use the JAXBElement wrapper as well. Null omits the element, while a
    // wrapper holding an empty string still writes an empty altName element.
    @XmlElementRef(name = "altName", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> altName;
    // Same as altName: null means no description element. The wrapper's name must be "description"
    // in the service namespace.
    @XmlElementRef(name = "description", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> description;
    // Optional. Null leaves extendedData out, and it is always written last, after every required
    // element above.
    @XmlElementRef(name = "extendedData", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<ExtendedData> extendedData;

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

    /**
     * Gets the value of the parentProject property.
     *
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
     *
     */
    public JAXBElement<ProjectIdentifier> getParentProject() {
        return parentProject;
    }

    /**
     * Sets the value of the parentProject property.
     *
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ProjectIdentifier }{@code >}
     *
     */
    public void setParentProject(JAXBElement<ProjectIdentifier> value) {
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
     */
    public boolean isUseParentProjectWorkflow() {
        return useParentProjectWorkflow;
    }

    /**
     * Sets the value of the useParentProjectWorkflow property.
     *
     */
    public void setUseParentProjectWorkflow(boolean value) {
        this.useParentProjectWorkflow = value;
    }

    /**
     * Gets the value of the projectSequence property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getProjectSequence() {
        return projectSequence;
    }

    /**
     * Sets the value of the projectSequence property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setProjectSequence(BigInteger value) {
        this.projectSequence = value;
    }

    /**
     * Gets the value of the allowSubmit property.
     *
     */
    public boolean isAllowSubmit() {
        return allowSubmit;
    }

    /**
     * Sets the value of the allowSubmit property.
     *
     */
    public void setAllowSubmit(boolean value) {
        this.allowSubmit = value;
    }

    /**
     * Gets the value of the useParentSequenceNumbers property.
     *
     */
    public boolean isUseParentSequenceNumbers() {
        return useParentSequenceNumbers;
    }

    /**
     * Sets the value of the useParentSequenceNumbers property.
     *
     */
    public void setUseParentSequenceNumbers(boolean value) {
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
     */
    public boolean isAllowAnonymousSubmit() {
        return allowAnonymousSubmit;
    }

    /**
     * Sets the value of the allowAnonymousSubmit property.
     *
     */
    public void setAllowAnonymousSubmit(boolean value) {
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
     * Gets the value of the extendedData property.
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
