/*
 * Lists five release states as option tags, each with a plain identity such as open or in-progress
 * and a display label. Each constant wraps a StandardOptionTagTemplate bound to
 * StandardFields.STATUS. Every StandardOptionTag method and toString forwards to that template.
 */
package com.selvovo.artifacts.types.releasemanagement;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum ReleaseStatus implements StandardOptionTag {

    OPEN("open", "Open"),
    IN_PROGRESS("in-progress", "In Progress"),
    COMPLETED("completed", "Completed"),
    CANCELED("canceled", "Canceled"),
    FAILED("failed", "Failed");

    private StandardOptionTag template;

    private ReleaseStatus(String identity, String label) {
	// Passing STATUS rather than TYPE is what sets these tags apart from the artifact-type enums.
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
