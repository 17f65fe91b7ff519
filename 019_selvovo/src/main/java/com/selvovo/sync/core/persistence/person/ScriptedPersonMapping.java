package com.selvovo.sync.core.persistence.person;

import com.selvovo.sync.core.persistence.ModelNode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="source-repository" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="target-repository" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="person-script" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "scripted-person-mapping")
public class ScriptedPersonMapping
	extends ModelNode {

    /**
     * The three attributes are declared required, but the setters accept null, and a null value is
     * omitted when marshalling.
     */
    @XmlAttribute(name = "source-repository", required = true)
    protected String sourceRepository;
    /**
     * These are plain strings. Nothing in this class checks them against the repository or
     * person-script entries of the enclosing PersonMappings.
     */
    @XmlAttribute(name = "target-repository", required = true)
    protected String targetRepository;
    /**
     * This field shares its name with the person-script element of PersonMappings, but here it is
     * only an attribute string.
     */
    @XmlAttribute(name = "person-script", required = true)
    protected String personScript;

    /**
     * Gets the value of the sourceRepository property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSourceRepository() {
	return sourceRepository;
    }

    /**
     * Sets the value of the sourceRepository property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSourceRepository(String value) {
	this.sourceRepository = value;
    }

    /**
     * Gets the value of the targetRepository property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargetRepository() {
	return targetRepository;
    }

    /**
     * Sets the value of the targetRepository property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTargetRepository(String value) {
	this.targetRepository = value;
    }

    /**
     * Gets the value of the personScript property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPersonScript() {
	return personScript;
    }

    /**
     * Sets the value of the personScript property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPersonScript(String value) {
	this.personScript = value;
    }

}
