/*
 * Holds one group security entry as four XML attributes: required group and right codes, an
 * optional OBSRightMode and an optional class code. All are plain get/set pairs with no checks.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupSecurityType")
public class GroupSecurityType {

    /**
     * Declared required along with rightCode, but both fields start null and nothing here checks
     * them.
     */
    @XmlAttribute(name = "groupCode", required = true)
    protected String groupCode;
    @XmlAttribute(name = "rightCode", required = true)
    protected String rightCode;
    /**
     * Typed as the OBSRightMode enum instead of a string, so code can set only values that enum
     * defines.
     */
    @XmlAttribute(name = "rightMode")
    protected OBSRightMode rightMode;
    @XmlAttribute(name = "classCode")
    protected String classCode;

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String value) {
        this.groupCode = value;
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
