package com.selvovo.tasks.workflow.core;

import com.selvovo.tasks.workflow.core.dom.DOM;
import com.selvovo.tasks.workflow.core.dom.IValue;

/**
 * Interface to be implemented by workflow
 */
public interface IWorkflowListener {

    /**
     * An editor has been opened for the given dom.
     * 
     * @param dom
     *            model
     */
    void editorOpened(DOM dom);

    /**
     * Field has changed
     * 
     * @param dom
     *            model
     * 
     * @param changedFieldName
     *            field that changed
     * @param oldValue
     *            old value
     * @param newValue
     *            new value
     */
    void fieldChanged(DOM dom, String changedFieldName, IValue[] oldValue, IValue[] newValue);

    /**
     * Signalled when a new Field Value is added
     */
    void singleValueChanged(DOM dom, String changedFieldName, IValue oldValue, IValue newValue);

    /**
     * Called just before task is submitted (if possible, can not be certain in the case of duplicate detection)
     * 
     * @return true if the task should be submitted to the server, false if not
     */
    boolean taskAboutToBeSubmitted(DOM model, String[] changedFieldIDs);

    /**
     * Ends a listener made by IWorkflowListenerFactory.createListener.
     */
    void dispose();
}
