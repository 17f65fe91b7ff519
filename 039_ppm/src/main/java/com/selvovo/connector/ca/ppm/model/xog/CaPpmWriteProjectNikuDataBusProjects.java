/*
 * Projects wrapper element of the project write bus, holding a single Project child; the private
 * no-argument constructor exists for JAXB.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteProjectNikuDataBusProjects {
    
    @XmlElement(name = "Project")
    @Nullable
    private CaPpmWriteProjectNikuDataBusProject project;
    
    
    CaPpmWriteProjectNikuDataBusProjects(CaPpmWriteProjectNikuDataBusProject project){
        this.project = project;
    }
    
    @SuppressWarnings("unused")
    private CaPpmWriteProjectNikuDataBusProjects() {
    }

}
