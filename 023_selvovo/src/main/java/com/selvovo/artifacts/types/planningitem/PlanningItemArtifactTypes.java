/*
 * Defines the planning-item artifact type as an option tag: TIMEBOX has the identity
 * planning-timebox and the label Timebox. Each constant builds one StandardOptionTagTemplate in
 * its constructor, bound to StandardFields.TYPE. Every StandardOptionTag method, and toString,
 * forwards to that template.
 */
package com.selvovo.artifacts.types.planningitem;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum PlanningItemArtifactTypes implements StandardOptionTag {

    TIMEBOX("planning-timebox", "Timebox");

    /**
     * Assigned in the constructor while the enum initializes, so it is set before any delegating
     * method can run.
     */
    private StandardOptionTag template;

    private PlanningItemArtifactTypes(String identity, String label) {
	this.template = new StandardOptionTagTemplate(identity, label, StandardFields.TYPE);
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
