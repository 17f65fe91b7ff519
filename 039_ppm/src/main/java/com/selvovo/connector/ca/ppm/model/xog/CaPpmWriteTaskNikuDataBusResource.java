/*
 * One Resource entry of the task write bus, naming a resource through its resourceID attribute and
 * carrying a delete flag. The one-argument constructor marks it as not deleted, which is the form
 * the task bus builder uses.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmWriteTaskNikuDataBusResource {

    @XmlAttribute(name = "resourceID")
    @Nullable
    private String resourceId;

    @XmlAttribute(name = "delete")
    private boolean toDelete;

    CaPpmWriteTaskNikuDataBusResource(String resourceId) {
        this(resourceId, false);
    }

    CaPpmWriteTaskNikuDataBusResource(String resourceId, boolean toDelete) {
        this.resourceId = resourceId;
        this.toDelete = toDelete;
    }

    @SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBusResource() {
    }

}
