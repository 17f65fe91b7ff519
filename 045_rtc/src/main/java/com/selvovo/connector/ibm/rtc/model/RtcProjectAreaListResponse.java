/*
 * JAXB binding for a foundation document that lists project areas. Each projectArea element
 * becomes one entry, and the getter returns an empty immutable list instead of null when none were
 * present.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "foundation")
public class RtcProjectAreaListResponse {

    @XmlElement(name = "projectArea")
    @Nullable
    private List<RtcAreaResponse> projectAreas;

    public List<RtcAreaResponse> getProjectAreas() {
        return firstNonNull(projectAreas, ImmutableList.<RtcAreaResponse> of());
    }
}
