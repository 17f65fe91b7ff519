/*
 * Content proposal pairing a task with its URL: the URL is the text inserted into the field, and
 * the task summary serves as both label and description.
 */
package com.selvovo.client.ui.editors.proposals;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.tasks.core.ITask;

public class TaskRelationProposal implements IContentProposal {

    private final ITask task;
    private final String url;

    public TaskRelationProposal(String url, ITask task) {
        this.url = url;
        this.task = task;
    }

    public String getContent() {
        return url;
    }

    public ITask getTask() {
        return task;
    }

    /**
     * Puts the cursor just after the inserted URL; a 30-character URL gives position 30.
     */
    public int getCursorPosition() {
        return url.length();
    }

    public String getDescription() {
        return task.getSummary();
    }

    public String getLabel() {
        return task.getSummary();
    }

}
