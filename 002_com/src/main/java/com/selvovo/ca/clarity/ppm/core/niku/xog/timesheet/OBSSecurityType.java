/*
 * JAXB type for an OBS security grant expressed entirely as attributes: the OBS type code and unit
 * path, the right code, and an OBSRightMode choosing how far the grant reaches. Four of the six
 * attributes are marked required, but the setters do not enforce this. Callers must fill typeCode,
 * unitPath, rightCode and rightMode before marshalling for the output to match the schema.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OBSSecurityType")
public class OBSSecurityType {
    /**
     * name and classCode are the optional attributes, and each is omitted from the output while
     * null.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "typeCode", required = true)
    protected String typeCode;
    @XmlAttribute(name = "unitPath", required = true)
    protected String unitPath;
    @XmlAttribute(name = "rightCode", required = true)
    protected String rightCode;
    /**
     * Written as the enum constant's name, e.g. OBS_UNIT_AND_CHILDREN, because OBSRightMode
     * declares no XmlEnumValue tokens.
     */
    @XmlAttribute(name = "rightMode", required = true)
    protected OBSRightMode rightMode;
    @XmlAttribute(name = "classCode")
    protected String classCode;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String value) {
        this.typeCode = value;
    }

    public String getUnitPath() {
        return unitPath;
    }

    public void setUnitPath(String value) {
        this.unitPath = value;
    }

    public String getRightCode() {
        return rightCode;
    }

    public void setRightCode(String value) {
        this.rightCode = value;
    }

    public OBSRightMode getRightMode() {
        return rightMode;
    }

    public void setRightMode(OBSRightMode value) {
        this.rightMode = value;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String value) {
        this.classCode = value;
    }

}
