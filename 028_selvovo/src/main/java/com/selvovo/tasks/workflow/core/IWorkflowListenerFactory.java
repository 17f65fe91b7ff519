package com.selvovo.tasks.workflow.core;

/**
 * Interface for resolving workflow listeners
 */
public interface IWorkflowListenerFactory {
    /**
     * Each call builds a listener for the given script.
     */
    IWorkflowListener createListener(Script script);
}
