/*
 * One TaskLabor assignment entry, naming a resource and saying whether the assignment is added or
 * removed. The static factories are the public way to create it, and the getters refuse null
 * values.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteTaskNikuDataBusTaskLabour {

    /**
     * addAssignment gives delete=false and removeAssignment gives delete=true, both for the given
     * resource name.
     */
    public static CaPpmWriteTaskNikuDataBusTaskLabour addAssignment(String resourceName) {
        return new CaPpmWriteTaskNikuDataBusTaskLabour(resourceName, false);
    }

    public static CaPpmWriteTaskNikuDataBusTaskLabour removeAssignment(String resourceName) {
        return new CaPpmWriteTaskNikuDataBusTaskLabour(resourceName, true);
    }

    @XmlAttribute(name = "resourceID")
    @Nullable
    private String resourceName;

    @XmlAttribute(name = "delete")
    @Nullable
    private Boolean toDelete = false;

    private CaPpmWriteTaskNikuDataBusTaskLabour(String resourceName, boolean toDelete) {
        this.resourceName = resourceName;
        this.toDelete = toDelete;
    }

    /**
     * Throws NullPointerException when the name was never set, as in an instance made by the
     * no-argument constructor.
     */
    public String getResourceName() {
        return Preconditions.checkNotNull(resourceName);
    }

    public boolean isToDelete() {
        // The flag starts as false, so this throws only if the field was set to null.
        return Preconditions.checkNotNull(toDelete);
    }

    @SuppressWarnings("unused")
    private CaPpmWriteTaskNikuDataBusTaskLabour() {
    }

}
