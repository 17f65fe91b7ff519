/*
 * JAXB binding for a foundation document that lists team areas. Each teamArea element becomes one
 * entry, and the getter returns an empty immutable list instead of null when none were present.
 */
package com.selvovo.connector.ibm.rtc.model;

import static com.google.common.base.MoreObjects.firstNonNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "foundation")
public class RtcTeamAreaListResponse {

    @XmlElement(name = "teamArea")
    @Nullable
    private List<RtcAreaResponse> teamAreas;

    public List<RtcAreaResponse> getTeamAreas() {
        return firstNonNull(teamAreas, ImmutableList.<RtcAreaResponse> of());
    }
}
