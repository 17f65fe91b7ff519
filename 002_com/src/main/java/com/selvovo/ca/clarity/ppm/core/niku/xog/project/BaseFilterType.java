/*
 * Maps one filter element for JAXB: the value field becomes the element's text, and name and
 * criteria become attributes. With field access, JAXB reads and writes the fields directly and
 * bypasses these accessors.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A query filter of a XOG read: the field name and criteria as attributes, the value as text, e.g.
 * &lt;Filter name="start" criteria="AFTER"&gt;2010-01-01T00:00:00&lt;/Filter&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseFilterType", propOrder = { "value" })
public class BaseFilterType {

    // Because @XmlValue is its only content, the element carries text and no child elements.
    @XmlValue
    protected String value;

    // The required flag marks the attribute as required in the schema. When it is null,
    // marshalling simply writes no attribute.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Optional, and left off the element when null.
    @XmlAttribute(name = "criteria")
    protected CriteriaType criteria;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    // The parameter is called value, but it sets the name attribute, not the element text.
    public void setName(String value) {
        this.name = value;
    }

    public CriteriaType getCriteria() {
        return criteria;
    }

    public void setCriteria(CriteriaType value) {
        this.criteria = value;
    }

}
