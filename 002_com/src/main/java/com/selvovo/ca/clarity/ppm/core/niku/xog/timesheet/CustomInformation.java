package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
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
 *       &lt;sequence>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}ColumnValue" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://www.niku.com/xog/Timesheet}instance" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "columnValue", "instance" })
@XmlRootElement(name = "CustomInformation")
public class CustomInformation {

    // All ColumnValue elements are written before any instance elements, whatever order they were
    // added in. Both lists may be empty.
    @XmlElement(name = "ColumnValue")
    protected List<CustomInformation.ColumnValue> columnValue;
    protected List<InstanceType> instance;

    /**
     * Gets the value of the columnValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the columnValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getColumnValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CustomInformation.ColumnValue }
     * 
     * 
     */
    public List<CustomInformation.ColumnValue> getColumnValue() {
        // Created on first access, so this never returns null. The list is the object's own list,
        // not a copy.
        if (columnValue == null) {
            columnValue = new ArrayList<CustomInformation.ColumnValue>();
        }
        return this.columnValue;
    }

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
        // Created on first access, so this never returns null. Changes to the list are written
        // when the object is marshalled.
        if (instance == null) {
            instance = new ArrayList<InstanceType>();
        }
        return this.instance;
    }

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
     *       &lt;choice maxOccurs="unbounded" minOccurs="0">
     *         &lt;element ref="Value"/>
     *         &lt;element ref="fiscalPeriod"/>
     *         &lt;element ref="tsvData"/>
     *         &lt;element ref="Documents"/>
     *       &lt;/choice>
     *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "content" })
    public static class ColumnValue {

        // Mixed content: the list holds String text nodes interleaved with JAXBElement wrappers
        // for Value, fiscalPeriod, tsvData and Documents, in document order. The choice is
        // unbounded, so any of the four may repeat in any order. An element added as a plain
        // String is written as text, not as a child element.
        @XmlElementRefs({ @XmlElementRef(name = "Value", type = JAXBElement.class),
                @XmlElementRef(name = "fiscalPeriod", type = JAXBElement.class),
                @XmlElementRef(name = "tsvData", type = JAXBElement.class),
                @XmlElementRef(name = "Documents", type = JAXBElement.class) })
        @XmlMixed
        protected List<Serializable> content;
        // Required by the schema. It stays null if never set.
        @XmlAttribute(name = "name", required = true)
        protected String name;

        /**
         * Gets the value of the content property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
         * make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
         * method for the content property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getContent().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link JAXBElement } {@link String }
         * 
         * 
         */
        public List<Serializable> getContent() {
            // Created on first access, so this never returns null. Text and element entries must
            // stay in the order they should appear in the XML.
            if (content == null) {
                content = new ArrayList<Serializable>();
            }
            return this.content;
        }

        /**
         * Gets the value of the name property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setName(String value) {
            this.name = value;
        }

    }

}
