package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for CustomObjectInstancesType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CustomObjectInstancesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}instance" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="objectCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomObjectInstancesType", propOrder = { "instance" })
public class CustomObjectInstancesType {

    // The schema requires at least one instance element. An empty list marshals to output that
    // does not satisfy it.
    @XmlElement(required = true)
    protected List<InstanceType> instance;
    // Required by the schema. It stays null if never set.
    @XmlAttribute(name = "objectCode", required = true)
    protected String objectCode;

    /**
     * Gets the value of the instance property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the instance property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getInstance().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link InstanceType }
     * 
     * 
     */
    public List<InstanceType> getInstance() {
        // Created on first access, so this never returns null. Add items to the returned list,
        // since there is no setter.
        if (instance == null) {
            instance = new ArrayList<InstanceType>();
        }
        return this.instance;
    }

    /**
     * Gets the value of the objectCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getObjectCode() {
        return objectCode;
    }

    /**
     * Sets the value of the objectCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setObjectCode(String value) {
        this.objectCode = value;
    }

}
