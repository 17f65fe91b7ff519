package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * This object defines a link for the view.
 * 
 * 
 * <p>
 * Java class for ViewLinkType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewLinkType", propOrder = { "param" })
public class ViewLinkType {

    // Holds the param child elements in document order. It stays null until first accessed.
    protected List<ParamType> param;
    // code is marked required for the schema, but the setter accepts null and nothing here checks
    // it.
    @XmlAttribute(required = true)
    protected String code;
    // action is optional and stays null when the attribute is absent.
    @XmlAttribute
    protected String action;

    /**
     * Gets the value of the param property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the param property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ParamType }
     * 
     * 
     */
    public List<ParamType> getParam() {
        // Created on first call so callers can always add to it. An empty list writes no param
        // elements.
        if (param == null) {
            param = new ArrayList<ParamType>();
        }
        return this.param;
    }

    /**
     * Gets the value of the code property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getCode() {
        // May return null despite the required marking.
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAction(String value) {
        this.action = value;
    }

}
