/*
 * Holds one expression as three XML attributes of the ExpressionType schema type: value, which the
 * schema declares required, plus the optional uiValue and whereClause, which stay null when their
 * attribute is absent.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the protected fields directly, so the getters and setters below
 * play no part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExpressionType")
public class ExpressionType {

    @XmlAttribute(name = "value", required = true)
    protected String value;
    @XmlAttribute(name = "uiValue")
    protected String uiValue;
    @XmlAttribute(name = "whereClause")
    protected String whereClause;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUiValue() {
        return uiValue;
    }

    public void setUiValue(String value) {
        this.uiValue = value;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String value) {
        this.whereClause = value;
    }
}
