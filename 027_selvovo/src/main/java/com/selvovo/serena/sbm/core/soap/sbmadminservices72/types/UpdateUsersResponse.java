package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element answering an UpdateUsers call. It holds one UserHolder per result under the element
 * name return.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "UpdateUsersResponse")
public class UpdateUsersResponse {

    // Named _return because return is a Java keyword; the XML element keeps the name return.
    @XmlElement(name = "return", required = true)
    protected List<UserHolder> _return;

    /**
     * Gets the value of the return property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the return property.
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
     * Objects of the following type(s) are allowed in the list {@link UserHolder }
     * 
     * 
     */
    public List<UserHolder> getReturn() {
        // Created on first use, so getReturn never yields null, even for a response with no
        // entries.
        if (_return == null) {
            _return = new ArrayList<UserHolder>();
        }
        return this._return;
    }

}
