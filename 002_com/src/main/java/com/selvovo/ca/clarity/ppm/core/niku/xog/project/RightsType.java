package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RightsType", propOrder = { "right" })
public class RightsType {

    @XmlElement(name = "Right")
    protected List<RightType> right;
    // completed and complete are two separate attributes. Each reads as false in its getter when
    // absent, but the field stays null and is not written back.
    @XmlAttribute
    protected Boolean completed;
    @XmlAttribute
    protected Boolean complete;

    /**
     * Gets the value of the right property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the right property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRight().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RightType }
     * 
     * 
     */
    public List<RightType> getRight() {
	// Never returns null. Each item is written as a Right element with no extra wrapper.
	if (right == null) {
	    right = new ArrayList<RightType>();
	}
	return this.right;
    }

    /**
     * Gets the value of the completed property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isCompleted() {
	if (completed == null) {
	    return false;
	} else {
	    return completed;
	}
    }

    /**
     * Sets the value of the completed property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setCompleted(Boolean value) {
	this.completed = value;
    }

    /**
     * Gets the value of the complete property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isComplete() {
	// Defaults to false only here. Setting null clears the attribute from output.
	if (complete == null) {
	    return false;
	} else {
	    return complete;
	}
    }

    /**
     * Sets the value of the complete property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setComplete(Boolean value) {
	this.complete = value;
    }

}
