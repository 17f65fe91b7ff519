/*
 * Exposes the single time-tracking artifact type as an enum constant that meets StandardOptionTag
 * by forwarding every accessor to a StandardOptionTagTemplate. The constructor builds that
 * template and ties the identity and label to the TYPE field.
 */
package com.selvovo.artifacts.timetracking;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum TimeTrackingArtifactTypes implements StandardOptionTag {
	TIME_TRACKING_ARTIFACT("time-tracking-artifact", "Time Tracking Artifact");

	/**
	 * Set once per constant in the constructor; all five overridden methods read their results
	 * from it.
	 */
	private StandardOptionTag template;

	private TimeTrackingArtifactTypes(String identity, String label) {
		template = new StandardOptionTagTemplate( identity, label, StandardFields.TYPE );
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
