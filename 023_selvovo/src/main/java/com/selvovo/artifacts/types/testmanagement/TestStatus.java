/*
 * Lists five test outcomes as option tags: passed, failed, blocked, not executed and in progress.
 * Each identity is prefixed with test-status-. Like ReleaseStatus, each constant wraps a
 * StandardOptionTagTemplate bound to StandardFields.STATUS. Every StandardOptionTag method and
 * toString delegates to that template.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum TestStatus implements StandardOptionTag {

    /**
     * Without the prefix, FAILED and IN_PROGRESS would repeat the identities failed and
     * in-progress that ReleaseStatus uses for the same status field.
     */
    PASSED("test-status-passed", "Passed"), //$NON-NLS-1$ //$NON-NLS-2$
    FAILED("test-status-failed", "Failed"), //$NON-NLS-1$ //$NON-NLS-2$
    BLOCKED("test-status-blocked", "Blocked"), //$NON-NLS-1$ //$NON-NLS-2$
    NOT_EXECUTED("test-status-not-executed", "Not Executed"), //$NON-NLS-1$ //$NON-NLS-2$
    IN_PROGRESS("test-status-in-progress", "In Progress");//$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Assigned in the constructor during enum initialization, before any delegating method runs.
     */
    private StandardOptionTag template;

    private TestStatus(String identity, String label) {
	this.template = new StandardOptionTagTemplate(identity, label, StandardFields.STATUS);
    }

    @Override
    public String getIdentity() {
	return template.getIdentity();
    }

    @Override
    public String getLabel() {
	return template.getLabel();
    }

    @Override
    public Set<StandardField> getApplicableFields() {
	return template.getApplicableFields();
    }

    @Override
    public String logIdentity() {
	return template.logIdentity();
    }

    @Override
    public String toString() {
	return template.toString();
    }
}
