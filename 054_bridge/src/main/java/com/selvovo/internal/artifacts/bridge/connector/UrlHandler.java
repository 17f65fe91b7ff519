/*
 * Builds task URLs by joining the repository URL, the connector kind and a task id with '-', and
 * splits such URLs back into repository URL and task id, accepting only those whose kind equals
 * this connector's.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides logic for generating task and repository urls.
 * 
 */
class UrlHandler {
    private static final char SEPARATOR = '-';
    private static final Pattern PATTERN = Pattern.compile("(.+)" + SEPARATOR + "([^" + SEPARATOR + "]+)"
            + SEPARATOR + "([^" + SEPARATOR + "]+)");

    private final ArtifactConnector connector;

    UrlHandler(ArtifactConnector delegate) {
        connector = Preconditions.checkNotNull(delegate);
        // A kind containing '-' could never equal group 2, so it is rejected here.
        Preconditions.checkState(connector.getKind().indexOf(SEPARATOR) == -1);
    }

    @Nullable
    public String getRepositoryUrlFromTaskUrl(String taskUrl) {
        Matcher matcher = PATTERN.matcher(taskUrl);
        if (matches(matcher)) {
            return matcher.group(1);
        }
        return null;
    }

    private boolean matches(Matcher matcher) {
        if (!matcher.matches() || !connector.getKind().equals(matcher.group(2))) {
            return false;
        }
        return true;
    }

    @Nullable
    public String getTaskIdFromTaskUrl(String taskUrl) {
        Matcher matcher = PATTERN.matcher(taskUrl);

        if (matches(matcher)) {
            return matcher.group(3);
        }
        return null;
    }

    public String getTaskUrl(String repositoryUrl, String taskIdOrKey) {
        return new StringBuilder(String.valueOf(repositoryUrl)).append(SEPARATOR).append(connector.getKind())
                .append(SEPARATOR).append(taskIdOrKey).toString();
    }
}
