/*
 * Lists the type-specific fields of the milestone artifact schema, active when
 * GithubIsMilestonePredicate holds: description, open and closed issue counts and the issue list,
 * plus a due-on field built from the injected provider.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.github.issues.GithubMilestoneFields;

import java.util.ArrayList;
import java.util.List;

@ConditionalOperation(GithubIsMilestonePredicate.class)
public class GithubMilestoneArtifactSchema extends GithubArtifactSchema {

	private static final List<Field<?>> MILESTONE_FIELDS = ImmutableList.<Field<?>> of(
			GithubMilestoneFields.DESCRIPTION, GithubMilestoneFields.OPEN_ISSUES, GithubMilestoneFields.CLOSED_ISSUES,
			GithubMilestoneFields.ISSUES);

	@Override
	List<Field<?>> getTypeSpecificFields() {
		// The copy keeps MILESTONE_FIELDS unchanged while the provider-dependent due-on field is
		// added; the result is frozen again before returning.
		List<Field<?>> fields = new ArrayList<Field<?>>(MILESTONE_FIELDS);
		fields.add(new GithubMilestoneFields().getDueOnField(provider));
		return ImmutableList.<Field<?>> copyOf(fields);
	}
}
