/*
 * Lists milestones as labelled values by giving the parent the "milestones" segment and the
 * GithubMilestone array type.
 */
package com.selvovo.connector.github.issues.artifact.options;

import com.selvovo.connector.github.issues.model.GithubMilestone;

public class GithubListMilestonesOperation extends GithubListValueWithLabelOperation {

	public GithubListMilestonesOperation() {
		super("milestones", GithubMilestone[].class);
	}

}
