package com.selvovo.connector.ca.ppm.model.xog.resource;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Wrapper that puts one Resource element inside Resources, giving the bus the nesting
 * Resources/Resource.
 */
class CaPpmWriteResourceNikuDataBusResources {

    @XmlElement(name = "Resource")
    @Nullable private CaPpmWriteResourceNikuDataBusResource resource;

    CaPpmWriteResourceNikuDataBusResources(CaPpmWriteResourceNikuDataBusResource resource) {
        this.resource = resource;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteResourceNikuDataBusResources() {
        // for jaxb
    }

}
