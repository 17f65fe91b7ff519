/*
 * A page visitor for issue lists that forwards to the acceptor only those entries whose
 * isPullRequest is false.
 */
package com.selvovo.connector.github.issues.artifact.search;

import com.selvovo.connector.github.issues.model.GithubIssue;

import java.util.function.Consumer;

public class GithubIssueSearchResultPageVisitor extends GithubSearchResultPageVisitor<GithubIssue> {

    public GithubIssueSearchResultPageVisitor(Consumer<GithubIssue> acceptor) {
        super((issue) -> {
            if (!issue.isPullRequest()) {
                acceptor.accept(issue);
            }
        });

    }

}
