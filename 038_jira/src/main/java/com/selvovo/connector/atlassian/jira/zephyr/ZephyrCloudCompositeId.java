/*
 * Builds, parses and prints ids joined by semicolons, in the form artifactId;projectId or
 * artifactId;projectId;issueId. forTestExecution, forTestCycle and fromString all go through the
 * private constructor, which rejects a null artifact id or project id. The issue id stays null in
 * the two-part form. convertToString reverses fromString, and getIssueId fails when no issue id is
 * present.
 */
package com.selvovo.connector.atlassian.jira.zephyr;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Generates and extracts info from a Zephyr Composite Id.
 * <p>
 * For Zephyr Test Cycle the composite id is created with or without an Issue id - {artifactId};{projectId};{issueId}
 * or {artifactId};{projectId} .
 * <p>
 * For Zephyr Test Execution the composite id is created with an Issue id - {artifactId};{projectId};{issueId}.
 */
public class ZephyrCloudCompositeId {

    /**
     * Both ends are anchored and the id part is lazy, so the tail decides where the split falls
     * and the id may itself contain semicolons: "abc;42;7" gives id abc, projectId 42, issueId 7;
     * "a;b;42" gives id "a;b" and projectId 42 with no issueId.
     */
    private static final Pattern COMPOSITE_KEY_PATTERN = Pattern.compile("^(?<id>.+?);(?<projectId>\\d+?)(;(?<issueId>-1|\\d+?))?$");

    private final String artifactId;

    private final String projectId;

    @Nullable
    private final String issueId;

    public static ZephyrCloudCompositeId forTestExecution(String id, String projectId, String issueId) {
        // A null issue id here would quietly produce the two-part cycle form, so it is rejected at
        // runtime.
        Preconditions.checkArgument(issueId != null, "Must provide issueId");
        return new ZephyrCloudCompositeId(id, projectId, issueId);
    }

    public static ZephyrCloudCompositeId forTestCycle(String id, String projectId) {
        return new ZephyrCloudCompositeId(id, projectId, null);
    }

    public static ZephyrCloudCompositeId fromString(String compositeId) {
        // A null input becomes an empty string, which cannot match because the id needs at least
        // one character, so it ends in the exception below.
        Matcher regex = COMPOSITE_KEY_PATTERN.matcher(Strings.nullToEmpty(compositeId));
        if (!regex.find()) {
            throw new IllegalStateException("Unable to decode Zephyr ID '" + compositeId + '\'');
        }
        return new ZephyrCloudCompositeId(regex.group("id"), regex.group("projectId"), regex.group("issueId"));
    }

    public static String getArtifactId(String id) {
        // A string that is not a composite id is returned unchanged: "abc" stays "abc", while
        // "abc;42" gives "abc".
        return isCompositeId(id) ? ZephyrCloudCompositeId.fromString(id).getArtifactId() : id;
    }

    private static boolean isCompositeId(String id) {
        return COMPOSITE_KEY_PATTERN.matcher(Strings.nullToEmpty(id)).matches();
    }

    private ZephyrCloudCompositeId(String artifactId, String projectId, @Nullable String issueId) {
        this.artifactId = Preconditions.checkNotNull(artifactId, "Must provide artifactId");
        this.projectId = Preconditions.checkNotNull(projectId, "Must provide projectId");

        this.issueId = issueId;
    }

    public String convertToString() {
        // skipNulls drops a missing issue id, so a cycle id prints as id;projectId with no
        // trailing semicolon.
        return Joiner.on(";").skipNulls().join(artifactId, projectId, issueId);
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getIssueId() {
        // Ids made by forTestCycle, or parsed from the two-part form, throw a NullPointerException
        // here.
        return Preconditions.checkNotNull(issueId, "Composite id is not in Test Execution format.");
    }

}
