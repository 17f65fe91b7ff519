/*
 * Project element of the task write bus. It has name and projectID attributes followed by
 * Resources and Tasks wrapper elements. The three-argument constructor leaves tasks null, so no
 * Tasks wrapper is written; the four-argument constructor adds the given task list.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteTaskNikuDataBusProject {

    @XmlAttribute(name = "name")
    @Nullable
    private String projectName;

    @XmlAttribute(name = "projectID")
    @Nullable
    private String projectId;

    @XmlElementWrapper(name = "Resources")
    @XmlElement(name = "Resource")
    @Nullable
    private List<CaPpmWriteTaskNikuDataBusResource> resources;

    @XmlElementWrapper(name = "Tasks")
    @XmlElement(name = "Task")
    @Nullable
    private List<CaPpmWriteTaskNikuDataBusTask> tasks;

    @XmlElement(name = "BurdeningAssocs")
    @Nullable
    private static final String BURDENING_ASSOCIATIONS = "";
    
    CaPpmWriteTaskNikuDataBusProject(String projectId, String projectName,
            List<CaPpmWriteTaskNikuDataBusResource> resources) {
        this.projectId = projectId;
        this.projectName = projectName;
        // Resources are copied into an immutable list, which rejects null elements. The task list
        // set by the other constructor is kept without copying.
        this.resources = ImmutableList.copyOf(resources);
    }

    CaPpmWriteTaskNikuDataBusProject(String projectId, String projectName,
            List<CaPpmWriteTaskNikuDataBusTask> tasks, List<CaPpmWriteTaskNikuDataBusResource> resources) {
        this(projectId, projectName, resources);
        this.tasks = tasks;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBusProject() {
    }

}
