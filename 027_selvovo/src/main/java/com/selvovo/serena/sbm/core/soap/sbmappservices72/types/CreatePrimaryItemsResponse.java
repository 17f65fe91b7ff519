package com.selvovo.serena.sbm.core.soap.sbmappservices72.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{urn:sbmappservices72}TTItemHolder" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_return"
})
@XmlRootElement(name = "CreatePrimaryItemsResponse")
public class CreatePrimaryItemsResponse
    implements Serializable
{

    // Root element of the batch response. The schema requires one or more return elements, each a
    // TTItemHolder.
    private final static long serialVersionUID = -7946210449913835927L;
    // required = true only reflects the schema minimum. An empty list still marshals as zero
    // return elements.
    @XmlElement(name = "return", required = true)
    protected List<TTItemHolder> _return;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the return property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getReturn().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TTItemHolder }
     * 
     * 
     */
    public List<TTItemHolder> getReturn() {
        // Never returns null, because the list is created on first access. There is no setter, so
        // callers change the returned live list.
        if (_return == null) {
            _return = new ArrayList<TTItemHolder>();
        }
        return this._return;
    }

}
