/*
 * Lists the states of a workflow as bound by JAXB from urn:sbmappservices72.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "workflow", namespace = "urn:sbmappservices72")
public class Workflow {

    @XmlElement(name = "state", namespace = "urn:sbmappservices72")
    private @Nullable List<StateHolder> states;

    /**
     * Returns an empty immutable list when no state elements were present.
     */
    public List<StateHolder> getStates() {
        return MoreObjects.firstNonNull(states, ImmutableList.<StateHolder> of());
    }

}
