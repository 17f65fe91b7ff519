/*
 * Top-level NikuDataBus for a resource write. The constructor gives the inherited header a new
 * CaPpmNikuDataBusHeader and nests the single resource inside a Resources element.
 */
package com.selvovo.connector.ca.ppm.model.xog.resource;

import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBusHeader;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteResourceNikuDataBus extends CaPpmNikuDataBus {

    @XmlElement(name = "Resources")
    @Nullable private CaPpmWriteResourceNikuDataBusResources resource;

    public CaPpmWriteResourceNikuDataBus(CaPpmWriteResourceNikuDataBusResource resource) {
        // The header field comes from CaPpmNikuDataBus and is set here, so every bus built by this
        // constructor carries one.
        header = new CaPpmNikuDataBusHeader();
        this.resource = new CaPpmWriteResourceNikuDataBusResources(resource);
    }

    /**
     * JAXB creates instances through this when reading XML, which leaves header and resource null.
     */
    @SuppressWarnings("unused")
    private CaPpmWriteResourceNikuDataBus() {
        // for jaxb
    }
}
