package com.selvovo.scm.ui.editor.scm;

import java.util.Set;

/**
 * Interface for user interface, which shows changesets related to qc
 * items/tasks.
 */
public interface ICommitTracePart {

    /**
     * Adds changesets/change revisions to this part
     * 
     * @param text
     */
    void addTraces(Set<ChangeSetLogEntry> text);

    /**
     * Set the last selected scm in order to preselect it the next time the
     * user creates a changeset link in qc.
     * 
     * @param scmRepositoryuUrl
     */
    void setLastSelectedScm(String scmRepositoryuUrl);

    /**
     * Get the last selected scm in order to preselect it the next time the
     * user creates a changeset link in qc.
     */
    String getLastSelectedScm();

}
