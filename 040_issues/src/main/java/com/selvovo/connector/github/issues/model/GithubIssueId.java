/*
 * Reads an issue id from a nested response shape of data, then repository, then issue, and returns
 * null as soon as any level is missing. Each nested class holds one level and passes getId down to
 * the next.
 */
package com.selvovo.connector.github.issues.model;

import org.eclipse.jdt.annotation.Nullable;

public class GithubIssueId {

	@Nullable
	GithubIssueIdData data;

	public @Nullable String getId() {
		if (data != null) {
			return data.getId();
		}
		return null;
	}

	private static class GithubIssueIdData {

		private @Nullable GithubIssueIdRepository repository;

		public @Nullable String getId() {
			if (repository != null) {
				return repository.getId();
			}
			return null;
		}

		private static class GithubIssueIdRepository {
			private @Nullable GithubIssueIdIssue issue;

			public @Nullable String getId() {
				if (issue != null) {
					return issue.getId();
				}
				return null;
			}

			private static class GithubIssueIdIssue {
				private @Nullable String id;

				public @Nullable String getId() {
					return id;
				}
			}
		}
	}

}
