/*
 * Describes one object instance in XML. It has a required CustomInformation element, optional
 * OBSAssocs and Security elements, and string codes that name the instance, its object, and
 * optionally its parent and grandparent. Every member is a plain get/set pair with no defaults or
 * checks, so unset fields are null and are left out when marshalled. Children are written in the
 * order customInformation, obsAssocs, security.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceType", propOrder = {"customInformation", "obsAssocs", "security"})
public class InstanceType {

    // Declared required, yet the field is null until set, and this class adds no check.
    @XmlElement(name = "CustomInformation", required = true)
    protected CustomInformation customInformation;
    // The accessors are named getOBSAssocs and setOBSAssocs while the field is obsAssocs; with
    // field access, the field and its OBSAssocs element name drive the binding, not the method
    // names.
    @XmlElement(name = "OBSAssocs")
    protected OBSAssocsType obsAssocs;
    @XmlElement(name = "Security")
    protected SecurityType security;
    // instanceCode and objectCode are the only two attributes declared required here; both still
    // start null.
    @XmlAttribute(name = "instanceCode", required = true)
    protected String instanceCode;
    @XmlAttribute(name = "objectCode", required = true)
    protected String objectCode;
    // Parent and grandparent codes come in object and instance pairs; this class does not require
    // both codes of a pair to be set together.
    @XmlAttribute(name = "parentObjectCode")
    protected String parentObjectCode;
    @XmlAttribute(name = "parentInstanceCode")
    protected String parentInstanceCode;
    @XmlAttribute(name = "grandparentInstanceCode")
    protected String grandparentInstanceCode;
    @XmlAttribute(name = "grandparentObjectCode")
    protected String grandparentObjectCode;

    public CustomInformation getCustomInformation() {
        return customInformation;
    }

    public void setCustomInformation(CustomInformation value) {
        this.customInformation = value;
    }

    public OBSAssocsType getOBSAssocs() {
        return obsAssocs;
    }

    public void setOBSAssocs(OBSAssocsType value) {
        this.obsAssocs = value;
    }

    public SecurityType getSecurity() {
        return security;
    }

    public void setSecurity(SecurityType value) {
        this.security = value;
    }

    public String getInstanceCode() {
        return instanceCode;
    }

    public void setInstanceCode(String value) {
        this.instanceCode = value;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String value) {
        this.objectCode = value;
    }

    public String getParentObjectCode() {
        return parentObjectCode;
    }

    public void setParentObjectCode(String value) {
        this.parentObjectCode = value;
    }

    public String getParentInstanceCode() {
        return parentInstanceCode;
    }

    public void setParentInstanceCode(String value) {
        this.parentInstanceCode = value;
    }

    public String getGrandparentInstanceCode() {
        return grandparentInstanceCode;
    }

    public void setGrandparentInstanceCode(String value) {
        this.grandparentInstanceCode = value;
    }

    public String getGrandparentObjectCode() {
        return grandparentObjectCode;
    }

    public void setGrandparentObjectCode(String value) {
        this.grandparentObjectCode = value;
    }
}
