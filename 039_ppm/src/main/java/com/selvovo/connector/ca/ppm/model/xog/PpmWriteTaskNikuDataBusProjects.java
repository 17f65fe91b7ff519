/*
 * Wraps the single project as the Project element inside the data bus's Projects element; the
 * no-arg constructor exists only for JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

class PpmWriteTaskNikuDataBusProjects {

    @XmlElement(name = "Project")
    private PpmWriteTaskNikuDataBusProject project;

    PpmWriteTaskNikuDataBusProjects(PpmWriteTaskNikuDataBusProject project) {
        this.project = project;
    }

    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBusProjects() {
        // For jaxb.
    }
}
