package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RightType", propOrder = { "nls", "instanceObject", "obsAssoc" })
public class RightType {

    // With no @XmlElement, the element name is the field name, nls. propOrder writes it before
    // InstanceObject and OBSAssoc.
    protected List<NlsType> nls;
    @XmlElement(name = "InstanceObject")
    protected InstanceObjectType instanceObject;
    @XmlElement(name = "OBSAssoc")
    protected OBSAssocType obsAssoc;
    // id is required by the schema but not checked on unmarshal. classCode is optional and null
    // when absent.
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute
    protected String classCode;

    /**
     * Gets the value of the nls property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the nls property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getNls().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link NlsType }
     * 
     * 
     */
    public List<NlsType> getNls() {
	// Created on first access, so callers never see null. Add items through the returned list.
	if (nls == null) {
	    nls = new ArrayList<NlsType>();
	}
	return this.nls;
    }

    /**
     * Gets the value of the instanceObject property.
     * 
     * @return possible object is {@link InstanceObjectType }
     * 
     */
    public InstanceObjectType getInstanceObject() {
	return instanceObject;
    }

    /**
     * Sets the value of the instanceObject property.
     * 
     * @param value
     *            allowed object is {@link InstanceObjectType }
     * 
     */
    public void setInstanceObject(InstanceObjectType value) {
	this.instanceObject = value;
    }

    /**
     * Gets the value of the obsAssoc property.
     * 
     * @return possible object is {@link OBSAssocType }
     * 
     */
    public OBSAssocType getOBSAssoc() {
	// With field access the XML mapping comes from the obsAssoc field, so this getter's name has
	// no effect on it.
	return obsAssoc;
    }

    /**
     * Sets the value of the obsAssoc property.
     * 
     * @param value
     *            allowed object is {@link OBSAssocType }
     * 
     */
    public void setOBSAssoc(OBSAssocType value) {
	this.obsAssoc = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
	return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
	this.id = value;
    }

    /**
     * Gets the value of the classCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getClassCode() {
	return classCode;
    }

    /**
     * Sets the value of the classCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setClassCode(String value) {
	this.classCode = value;
    }

}
