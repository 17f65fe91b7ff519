/*
 * One Resource entry of a project write, marshalled as resourceID and delete attributes; the
 * one-argument constructor sets delete to false.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;

class PpmWriteTaskNikuDataBusResource {

    @XmlAttribute(name = "resourceID")
    private String resourceId;

    @XmlAttribute(name = "delete")
    private boolean toDelete;

    PpmWriteTaskNikuDataBusResource(String resourceId) {
        this(resourceId, false);
    }

    PpmWriteTaskNikuDataBusResource(String resourceId, boolean toDelete) {
        this.resourceId = resourceId;
        this.toDelete = toDelete;
    }

    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBusResource() {
        // For jaxb.
    }

}
