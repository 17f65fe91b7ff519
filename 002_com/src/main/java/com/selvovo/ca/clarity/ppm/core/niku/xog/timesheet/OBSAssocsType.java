/*
 * Holds a list of OBSAssoc child elements plus two optional boolean attributes, completed and
 * complete. JAXB binds each attribute on its own, and setting one does not affect the other.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OBSAssocsType", propOrder = { "obsAssoc" })
public class OBSAssocsType {
    @XmlElement(name = "OBSAssoc")
    protected List<OBSAssocType> obsAssoc;
    // Boxed so that an absent attribute stays null and is not written. The getter below turns that
    // null into false.
    @XmlAttribute(name = "completed")
    protected Boolean completed;
    @XmlAttribute(name = "complete")
    protected Boolean complete;

    // Builds the list lazily and returns the live instance. Callers modify it directly, since
    // there is no setter.
    public List<OBSAssocType> getOBSAssoc() {
        if (obsAssoc == null) {
            obsAssoc = new ArrayList<OBSAssocType>();
        }
        return this.obsAssoc;
    }

    // Returns false for both null and an explicit false, so only the protected field shows whether
    // the attribute was present.
    public boolean isCompleted() {
        if (completed == null) {
            return false;
        } else {
            return completed.booleanValue();
        }
    }

    public void setCompleted(Boolean value) {
        this.completed = value;
    }

    // Same null-to-false rule as isCompleted, applied to the separate complete attribute.
    public boolean isComplete() {
        if (complete == null) {
            return false;
        } else {
            return complete.booleanValue();
        }
    }

    public void setComplete(Boolean value) {
        this.complete = value;
    }

}
