/*
 * Wraps the single workflow element of a response.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class WorkflowHolder {
    @XmlElement(name = "workflow", namespace = "urn:sbmappservices72")
    private @Nullable Workflow workflow;

    /**
     * Throws NullPointerException when the workflow element was missing.
     */
    public Workflow getWorkflow() {
        return Preconditions.checkNotNull(workflow);
    }
}
