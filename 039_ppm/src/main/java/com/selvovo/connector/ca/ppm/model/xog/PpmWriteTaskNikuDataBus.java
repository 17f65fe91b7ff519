/*
 * Root data bus of a task write: it fills the inherited header with a new default one and wraps
 * exactly one project in a Projects element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

public class PpmWriteTaskNikuDataBus extends PpmNikuDataBus {

    @XmlElement(name = "Projects")
    private PpmWriteTaskNikuDataBusProjects projects;

    PpmWriteTaskNikuDataBus(PpmWriteTaskNikuDataBusProject project) {
        header = new PpmNikuDataBusHeader();
        projects = new PpmWriteTaskNikuDataBusProjects(project);
    }

    /**
     * Used only by JAXB; it leaves projects null.
     */
    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBus() {
        // for jaxb
    }

}
