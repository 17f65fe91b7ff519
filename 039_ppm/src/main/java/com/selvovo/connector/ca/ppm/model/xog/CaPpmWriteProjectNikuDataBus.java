/*
 * Builds the root data bus for a project write. It wraps one project in a Projects element and
 * gives the bus a new header. The public constructor takes a single project, and the package
 * constructor takes an already wrapped Projects element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteProjectNikuDataBus extends CaPpmNikuDataBus {

    @XmlElement(name = "Projects")
    @Nullable
    private CaPpmWriteProjectNikuDataBusProjects projects;
    
    public CaPpmWriteProjectNikuDataBus(CaPpmWriteProjectNikuDataBusProject project) {
    	this(new CaPpmWriteProjectNikuDataBusProjects(project));
        
    }
    
    CaPpmWriteProjectNikuDataBus(CaPpmWriteProjectNikuDataBusProjects projects){
        this.header = new CaPpmNikuDataBusHeader();
        this.projects = projects;
    }
    
    /**
     * JAXB needs this no-argument constructor to create instances.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteProjectNikuDataBus() {
    }
}
