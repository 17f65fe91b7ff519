/*
 * Identifies a workflow transition by id and internal name, bound as the transition root element
 * in urn:sbmappservices72.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "transition", namespace = "urn:sbmappservices72")
public class TransitionIdentifier extends SbmIdentifier {
    @XmlElement(name = "id", namespace = "urn:sbmappservices72")
    private @Nullable String id;

    @XmlElement(name = "internalName", namespace = "urn:sbmappservices72")
    private @Nullable String internalName;

    /**
     * JAXB needs this constructor because it creates instances without arguments during
     * unmarshalling; both fields then start null.
     */
    public TransitionIdentifier() {
    }

    /**
     * Sets only the id; the internal name stays null until setInternalName is called.
     */
    public TransitionIdentifier(String id) {
        this.id = id;
    }

    /**
     * The transition Id
     */
    public @Nullable String getId() {
        return id;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    /**
     * transition.getInternalName returns the name of the transition
     */
    public @Nullable String getInternalName() {
        return internalName;
    }
}
