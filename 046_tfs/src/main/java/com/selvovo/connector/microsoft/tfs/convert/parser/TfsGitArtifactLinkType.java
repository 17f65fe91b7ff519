/*
 * Pairs each kind of Git link on a TFS work item with the field template that holds its web links,
 * the link name TFS uses, and a MessageFormat pattern for its web URL. The two lookups scan the
 * constants in declaration order and return the first match, or empty when none matches.
 */
package com.selvovo.connector.microsoft.tfs.convert.parser;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public enum TfsGitArtifactLinkType {
    // @formatter:off
    BRANCH(
        TfsFieldTemplates.GIT_BRANCHES,
        "Branch", "{0}/{1}/_git/{2}?version={3}"),
    COMMIT(
        TfsFieldTemplates.GIT_COMMITS,
        "Fixed in Commit", "{0}/{1}/_git/{2}/commit/{3}"),
    PULL_REQUEST(
        TfsFieldTemplates.GIT_PULL_REQUESTS,
        "Pull Request", "{0}/{1}/_git/{2}/pullrequest/{3}?view=discussion"),
    TAG(
        TfsFieldTemplates.GIT_TAGS,
        "Tag", "{0}/{1}/_git/{2}?version={3}");
    // @formatter:on

    public static Optional<TfsGitArtifactLinkType> fromFieldTemplate(FieldTemplate<List<WebLink>> fieldTemplate) {
        return Arrays.asList(values()).stream().filter(value -> value.getFieldTemplate().equals(fieldTemplate))
            .findFirst();
    }

    /**
     * Matching is exact and case-sensitive, so a name resolves only when it is spelled exactly
     * like "Fixed in Commit".
     */
    public static Optional<TfsGitArtifactLinkType> fromName(String artifactLinkName) {
        return Arrays.asList(values()).stream().filter(value -> value.getArtifactLinkName().equals(artifactLinkName))
            .findFirst();
    }

    private final FieldTemplate<List<WebLink>> fieldTemplate;
    private final String artifactLinkName;
    private final String webLinkFormat;

    TfsGitArtifactLinkType(FieldTemplate<List<WebLink>> fieldTemplate, String artifactLinkName, String webLinkFormat) {
        this.fieldTemplate = fieldTemplate;
        this.artifactLinkName = artifactLinkName;
        this.webLinkFormat = webLinkFormat;
    }

    public FieldTemplate<List<WebLink>> getFieldTemplate() {
        return fieldTemplate;
    }

    public String getArtifactLinkName() {
        return artifactLinkName;
    }

    public String getWebLinkFormat() {
        return webLinkFormat;
    }
}
