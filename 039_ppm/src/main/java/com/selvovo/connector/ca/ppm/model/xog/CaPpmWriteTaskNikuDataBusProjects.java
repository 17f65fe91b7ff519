/*
 * Projects wrapper of the task write bus, holding the single Project element. It is
 * package-private, so only this package builds it, and the no-argument constructor serves JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteTaskNikuDataBusProjects {

    @XmlElement(name = "Project")
    @Nullable
    private CaPpmWriteTaskNikuDataBusProject project;

    CaPpmWriteTaskNikuDataBusProjects(CaPpmWriteTaskNikuDataBusProject project) {
        this.project = project;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBusProjects() {
    }

}
