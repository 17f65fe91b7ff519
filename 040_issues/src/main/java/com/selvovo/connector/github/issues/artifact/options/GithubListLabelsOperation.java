/*
 * Lists a repository's labels as options by requesting the labels path and reading the reply as
 * GithubLabel objects.
 */
package com.selvovo.connector.github.issues.artifact.options;

import com.selvovo.connector.github.issues.model.GithubLabel;

public class GithubListLabelsOperation extends GithubListValueWithLabelOperation {

	public GithubListLabelsOperation() {
		super("labels", GithubLabel[].class);
	}

}
