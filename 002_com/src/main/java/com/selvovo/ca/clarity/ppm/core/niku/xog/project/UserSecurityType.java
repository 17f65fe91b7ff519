package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * This object defines the parameters for a user's OBS (organization Breakdown Structure) security.
 * 
 * 
 * <p>
 * Java class for UserSecurityType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserSecurityType")
public class UserSecurityType {

    /**
     * userName and rightCode are marked required for the schema. The setters accept null, and
     * nothing here checks it.
     */
    @XmlAttribute(required = true)
    protected String userName;
    @XmlAttribute(required = true)
    protected String rightCode;
    /**
     * Null when the attribute is absent, because the getter applies no default.
     */
    @XmlAttribute
    protected OBSRightMode rightMode;
    /**
     * classCode is optional and is taken as free text, not checked against any list.
     */
    @XmlAttribute
    protected String classCode;

    /**
     * Gets the value of the userName property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Gets the value of the rightCode property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getRightCode() {
        return rightCode;
    }

    /**
     * Sets the value of the rightCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRightCode(String value) {
        this.rightCode = value;
    }

    /**
     * Gets the value of the rightMode property.
     * 
     * @return
     *         possible object is {@link OBSRightMode }
     * 
     */
    public OBSRightMode getRightMode() {
        return rightMode;
    }

    /**
     * Sets the value of the rightMode property.
     * 
     * @param value
     *            allowed object is {@link OBSRightMode }
     * 
     */
    public void setRightMode(OBSRightMode value) {
        this.rightMode = value;
    }

    /**
     * Gets the value of the classCode property.
     * 
     * @return
     *         possible object is {@link String }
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
