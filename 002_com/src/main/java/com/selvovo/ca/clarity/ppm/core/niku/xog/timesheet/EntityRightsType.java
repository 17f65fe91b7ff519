/*
 * Binds an XML rights block with three optional RightsType children, written in the order
 * GlobalRights, InstanceRights, InstanceOBSRights, and an optional complete flag. Each child is a
 * plain get/set pair, and null means the element is omitted.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityRightsType", propOrder = {"globalRights", "instanceRights", "instanceOBSRights"})
public class EntityRightsType {

    @XmlElement(name = "GlobalRights")
    protected RightsType globalRights;
    @XmlElement(name = "InstanceRights")
    protected RightsType instanceRights;
    @XmlElement(name = "InstanceOBSRights")
    protected RightsType instanceOBSRights;
    @XmlAttribute(name = "complete")
    protected Boolean complete;

    public RightsType getGlobalRights() {
        return globalRights;
    }

    public void setGlobalRights(RightsType value) {
        this.globalRights = value;
    }

    public RightsType getInstanceRights() {
        return instanceRights;
    }

    public void setInstanceRights(RightsType value) {
        this.instanceRights = value;
    }

    public RightsType getInstanceOBSRights() {
        return instanceOBSRights;
    }

    public void setInstanceOBSRights(RightsType value) {
        this.instanceOBSRights = value;
    }

    // A missing attribute reads as false; never setting the flag and calling setComplete(null)
    // both give false here and leave complete out of the output.
    public boolean isComplete() {
        if (complete == null) {
            return false;
        } else {
            return complete;
        }
    }

    public void setComplete(Boolean value) {
        this.complete = value;
    }
}
