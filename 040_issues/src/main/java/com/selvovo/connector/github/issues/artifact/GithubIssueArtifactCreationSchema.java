/*
 * Adds the issue-only creation fields: labels and assignee, followed by one body field. The body
 * field depends on the repository state flag IS_ONDEMAND_KEY, read through the inherited provider.
 * When the flag is true the hosted body field is used; otherwise the plain body field is used.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.github.issues.GithubIssueFields;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;

import java.util.ArrayList;
import java.util.List;

@ConditionalOperation(GithubIsIssuePredicate.class)
public class GithubIssueArtifactCreationSchema extends GithubArtifactCreationSchema {

	private static final List<Field<?>> ISSUE_CREATION_FIELDS = ImmutableList.<Field<?>> of(GithubIssueFields.LABELS,
			GithubIssueFields.ASSIGNEE);

	@Override
	List<Field<?>> getTypeSpecificFields() {
		List<Field<?>> fields = new ArrayList<Field<?>>(ISSUE_CREATION_FIELDS);
		// The repository state is read on every schema request, so the chosen body field follows
		// the current flag.
		fields.add(provider.get().get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY) ? GithubIssueFields.BODY_HOSTED
				: GithubIssueFields.BODY);
		return ImmutableList.copyOf(fields);
	}

}
