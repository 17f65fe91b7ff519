package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FieldWithValue complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="FieldWithValue">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:sbmappservices72}Field">
 *       &lt;sequence>
 *         &lt;element name="value" type="{urn:sbmappservices72}FieldValue" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldWithValue", propOrder = {
    "value"
})
public class FieldWithValue
    extends Field
    implements Serializable
{

    // Extends Field with one or more values. The value elements are written after the inherited
    // elements.
    private final static long serialVersionUID = -7946210449913835927L;
    // The element name comes from the field name. The schema needs at least one value, but an
    // empty list still marshals as none, so fill the list before sending.
    @XmlElement(required = true)
    protected List<FieldValue> value;

    /**
     * Gets the value of the value property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the value property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FieldValue }
     * 
     * 
     */
    public List<FieldValue> getValue() {
        // Created lazily, so this never returns null. There is no setter, so callers add to the
        // returned live list.
        if (value == null) {
            value = new ArrayList<FieldValue>();
        }
        return this.value;
    }

}
