package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FailedItemResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FailedItemResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{urn:sbmappservices72}FailedItem" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FailedItemResponse", propOrder = {
    "_return"
})
public class FailedItemResponse
    implements Serializable
{

    // Named schema type whose single return element must always be present, though it may be nil.
    private final static long serialVersionUID = -7946210449913835927L;
    // Because the element is both required and nillable, a null value is written as a return
    // element marked xsi:nil instead of being omitted.
    @XmlElement(name = "return", required = true, nillable = true)
    protected FailedItem _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link FailedItem }
     * 
     */
    public FailedItem getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value
     *            allowed object is {@link FailedItem }
     * 
     */
    public void setReturn(FailedItem value) {
        this._return = value;
    }

}
