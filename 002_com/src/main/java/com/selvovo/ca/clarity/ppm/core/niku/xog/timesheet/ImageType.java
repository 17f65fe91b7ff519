/*
 * Holds two lists of NlsType, written first as nls and then as toolTip elements; each getter
 * builds its list on first call and returns it live for callers to fill.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImageType", propOrder = {"nls", "toolTip"})
public class ImageType {

    // Unannotated, so the element names come from the field names nls and toolTip.
    protected List<NlsType> nls;
    protected List<NlsType> toolTip;

    public List<NlsType> getNls() {
        if (nls == null) {
            nls = new ArrayList<NlsType>();
        }
        return this.nls;
    }

    public List<NlsType> getToolTip() {
        if (toolTip == null) {
            toolTip = new ArrayList<NlsType>();
        }
        return this.toolTip;
    }

}
