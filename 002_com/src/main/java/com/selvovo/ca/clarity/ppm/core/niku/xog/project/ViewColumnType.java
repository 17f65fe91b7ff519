package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * This object defines the column parameters that are displayed for the view.
 * 
 * 
 * <p>
 * Java class for ViewColumnType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ViewColumnType", propOrder = { "viewFieldDescriptor" })
public class ViewColumnType {

    // Holds the viewFieldDescriptor child elements in document order. It stays null until first
    // accessed.
    protected List<ViewFieldDescriptorType> viewFieldDescriptor;
    // sequence is an unbounded BigInteger and is null when absent. Nothing here rejects negative
    // values or duplicates across columns.
    @XmlAttribute
    protected BigInteger sequence;

    /**
     * Gets the value of the viewFieldDescriptor property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the viewFieldDescriptor property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getViewFieldDescriptor().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ViewFieldDescriptorType }
     * 
     * 
     */
    public List<ViewFieldDescriptorType> getViewFieldDescriptor() {
        // Created on first call so the result is never null. An empty list writes no elements, the
        // same as null.
        if (viewFieldDescriptor == null) {
            viewFieldDescriptor = new ArrayList<ViewFieldDescriptorType>();
        }
        return this.viewFieldDescriptor;
    }

    /**
     * Gets the value of the sequence property.
     * 
     * @return
     *         possible object is {@link BigInteger }
     * 
     */
    public BigInteger getSequence() {
        return sequence;
    }

    /**
     * Sets the value of the sequence property.
     * 
     * @param value
     *            allowed object is {@link BigInteger }
     * 
     */
    public void setSequence(BigInteger value) {
        this.sequence = value;
    }

}
