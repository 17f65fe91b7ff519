/*
 * One labour assignment of a resource to a task, created only through the add and remove
 * factories, which set the delete attribute to false and true.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;

public class PpmWriteTaskNikuDataBusTaskLabour {

    public static PpmWriteTaskNikuDataBusTaskLabour addAssignment(String resourceName) {
        return new PpmWriteTaskNikuDataBusTaskLabour(resourceName, false);
    }

    public static PpmWriteTaskNikuDataBusTaskLabour removeAssignment(String resourceName) {
        return new PpmWriteTaskNikuDataBusTaskLabour(resourceName, true);
    }

    /**
     * Written as the resourceID attribute; the project builder also reuses it as the Resource id
     * in RESOURCE_MODE.
     */
    @XmlAttribute(name = "resourceID")
    private String resourceName;

    @XmlAttribute(name = "delete")
    private boolean toDelete = false;

    private PpmWriteTaskNikuDataBusTaskLabour(String resourceName, boolean toDelete) {
        this.resourceName = resourceName;
        this.toDelete = toDelete;
    }

    @SuppressWarnings("unused")
    private PpmWriteTaskNikuDataBusTaskLabour() {
        // For jaxb.
    }

    public String getResourceName() {
        return resourceName;
    }

    public boolean isToDelete() {
        return toDelete;
    }

}
