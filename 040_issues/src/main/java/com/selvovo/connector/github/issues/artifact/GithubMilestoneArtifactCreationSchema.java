/*
 * Defines the fields offered when creating a milestone, active when GithubIsMilestonePredicate
 * holds: description and state from a fixed list, plus a due-on field built on every call from the
 * injected provider.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.GithubMilestoneFields;

import java.util.ArrayList;
import java.util.List;

@ConditionalOperation(GithubIsMilestonePredicate.class)
public class GithubMilestoneArtifactCreationSchema extends GithubArtifactCreationSchema {

	private static final List<Field<?>> MILESTONE_CREATION_FIELDS = ImmutableList.<Field<?>> of(
			GithubMilestoneFields.DESCRIPTION, GithubFields.STATE);

	@Override
	List<Field<?>> getTypeSpecificFields() {
		// The due-on field depends on provider, so it cannot sit in the static list and is
		// appended to a mutable copy each time.
		List<Field<?>> fields = new ArrayList<Field<?>>(MILESTONE_CREATION_FIELDS);
		fields.add(new GithubMilestoneFields().getDueOnField(provider));
		return ImmutableList.<Field<?>> copyOf(fields);
	}

}
