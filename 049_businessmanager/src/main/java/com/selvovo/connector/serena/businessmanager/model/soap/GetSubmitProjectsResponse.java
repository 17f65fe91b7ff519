/*
 * Binds the GetSubmitProjectsResponse SOAP body, gathering each repeated return element into a
 * list of project records.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ProjectData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "GetSubmitProjectsResponse", namespace = "urn:sbmappservices72")
public class GetSubmitProjectsResponse extends SoapBody {
    @Nullable
    @XmlElement(name = "return", namespace = "urn:sbmappservices72")
    private List<ProjectData> projects;

    /**
     * Falls back to an empty immutable list when the reply had no return element, so the result is
     * never null; the fallback rejects additions.
     */
    public List<ProjectData> getProjects() {
        return MoreObjects.firstNonNull(projects, ImmutableList.<ProjectData> of());
    }
}
