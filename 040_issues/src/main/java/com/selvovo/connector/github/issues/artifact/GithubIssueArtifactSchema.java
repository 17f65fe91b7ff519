/*
 * Supplies the type-specific fields of the issue artifact schema, applied when
 * GithubIsIssuePredicate holds. A fixed list of labels, assignee, comments and milestone is
 * extended with one body field, and the repository state's on-demand flag chooses which body
 * variant.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.GithubIssueFields;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;

import java.util.ArrayList;
import java.util.List;

@ConditionalOperation(GithubIsIssuePredicate.class)
public class GithubIssueArtifactSchema extends GithubArtifactSchema {

	private static final List<Field<?>> ISSUE_FIELDS = ImmutableList.<Field<?>> of(GithubIssueFields.LABELS,
			GithubIssueFields.ASSIGNEE, GithubFields.COMMENTS, GithubIssueFields.MILESTONE);

	@Override
	List<Field<?>> getTypeSpecificFields() {
		// Copies the shared immutable list so the body field can be appended without touching
		// ISSUE_FIELDS; an add on the Guava list itself would throw.
		List<Field<?>> fields = new ArrayList<Field<?>>(ISSUE_FIELDS);
		// BODY_HOSTED is chosen when the repository state maps IS_ONDEMAND_KEY to true, otherwise
		// BODY.
		fields.add(provider.get().get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY) ?
				GithubIssueFields.BODY_HOSTED : GithubIssueFields.BODY);
		return ImmutableList.<Field<?>> copyOf(fields);
	}
}
