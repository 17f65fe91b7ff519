/*
 * JAXB shape of one project in a task write: projectID and name attributes, wrapped Resources and
 * Tasks lists, and an empty BurdeningAssocs element that every constructor sets.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

class PpmWriteTaskNikuDataBusProject {

    @XmlAttribute(name = "projectID")
    private String projectId;

    @XmlAttribute(name = "name")
    private String projectName;

    @XmlElementWrapper(name = "Resources")
    @XmlElement(name = "Resource")
    private List<PpmWriteTaskNikuDataBusResource> resources;

    @XmlElementWrapper(name = "Tasks")
    @XmlElement(name = "Task")
    private List<PpmWriteTaskNikuDataBusTask> tasks;

    @XmlElement(name = "BurdeningAssocs")
    private final String burdeningAssocs = "";

    /**
     * Leaves tasks null, so JAXB by default omits the Tasks wrapper; resources are copied
     * immutably and must not be null.
     */
    PpmWriteTaskNikuDataBusProject(String projectId, String projectName, List<PpmWriteTaskNikuDataBusResource> resources) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.resources = ImmutableList.copyOf(resources);
    }

    PpmWriteTaskNikuDataBusProject(String projectId, String projectName, List<PpmWriteTaskNikuDataBusTask> tasks,
            List<PpmWriteTaskNikuDataBusResource> resources) {
        this(projectId, projectName, resources);
        // Tasks are stored as passed, not copied, so this project shares its list with the builder
        // that created it.
        this.tasks = tasks;
    }

    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBusProject() {
        // For jaxb.
    }

}
