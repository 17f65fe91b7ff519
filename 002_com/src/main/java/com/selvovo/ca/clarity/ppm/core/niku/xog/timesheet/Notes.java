/*
 * JAXB wrapper for a Notes element holding zero or more NoteData children, reachable only through
 * a live list getter.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "noteData" })
@XmlRootElement(name = "Notes")
public class Notes {
    @XmlElement(name = "NoteData")
    protected List<NoteData> noteData;

    // Creates the list on first call and then returns that same instance, so notes are added or
    // removed by changing it. There is no setter, and an untouched Notes marshals with no NoteData
    // children.
    public List<NoteData> getNoteData() {
        if (noteData == null) {
            noteData = new ArrayList<NoteData>();
        }
        return this.noteData;
    }

}
