/*
 * Root data bus for task writes. Its constructor gives it a new header and wraps, in a Projects
 * element, the one project that carries the tasks and resources; only code in this package can
 * build it with content.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteTaskNikuDataBus extends CaPpmNikuDataBus {

    @XmlElement(name = "Projects")
    @Nullable
    private CaPpmWriteTaskNikuDataBusProjects projects;

    CaPpmWriteTaskNikuDataBus(CaPpmWriteTaskNikuDataBusProject project) {
        this.header = new CaPpmNikuDataBusHeader();
        this.projects = new CaPpmWriteTaskNikuDataBusProjects(project);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBus() {
    }

}
