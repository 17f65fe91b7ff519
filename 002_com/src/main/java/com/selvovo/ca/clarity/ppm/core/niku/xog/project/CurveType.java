/*
 * Maps a curve to its list of Segment children. JAXB fills the field directly, and getSegment
 * creates the list lazily.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A time-scaled value: its segments, each a sum over a start and finish.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "curveType", propOrder = { "segment" })
public class CurveType {

    @XmlElement(name = "Segment")
    protected List<Segment> segment;

    // Creates an empty list on the first call, so callers can add segments at once without a null
    // check. There is no setter.
    public List<Segment> getSegment() {
        if (segment == null) {
            segment = new ArrayList<Segment>();
        }
        return this.segment;
    }

}
