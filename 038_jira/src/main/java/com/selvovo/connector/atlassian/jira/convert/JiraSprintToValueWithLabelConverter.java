/*
 * Resolves a raw Jira sprint string to a ValueWithLabel in two stages. When the repository state
 * reports agile API support and an id can be parsed from the string, the field's options are asked
 * for that id. An option whose label merely repeats the id counts as not found. Otherwise, or when
 * that lookup finds nothing, the sprint parser pulls id and label out of the string itself. The
 * converter takes its providers through the constructor rather than by injection.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;

import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSprintToValueWithLabelConverter {

    private final ArtifactOptionsProvider artifactOptionsProvider;
    private final RepositoryStateProvider repositoryStateProvider;
    /**
     * Used by both the option lookup and the fallback parse, so both stages read the same id from
     * a given string.
     */
    private final JiraIssueSprintParser sprintParser = new JiraIssueSprintParser();

    public JiraSprintToValueWithLabelConverter(ArtifactOptionsProvider provider,
            RepositoryStateProvider repositoryStateProvider) {
        this.artifactOptionsProvider = provider;
        this.repositoryStateProvider = repositoryStateProvider;
    }

    public @Nullable ValueWithLabel convert(Entity entity, Field<ValueWithLabel> field, String sprintValue) {
        return getSprintValueWithLabel(entity, field, sprintValue).orElse(null);
    }

    private Optional<ValueWithLabel> getSprintValueWithLabel(Entity entity,
            Field<ValueWithLabel> field,
            String sprintValue) {
        Optional<ValueWithLabel> valueFromOptionProvider =
                parseIdAndGetValueWithLabelFromOptionProvider(entity, field, sprintValue);

        // The option result wins whenever present; in the fallback the string is parsed again
        // rather than reusing the first stage's result.
        return valueFromOptionProvider.isPresent() ? valueFromOptionProvider : parseToValueWithLabel(sprintValue);
    }

    private Optional<ValueWithLabel> parseIdAndGetValueWithLabelFromOptionProvider(Entity entity,
            Field<ValueWithLabel> field,
            String sprintValue) {
        // Without agile API support the options are not consulted at all.
        if (!isAgileApiSupported()) {
            return Optional.empty();
        }

        Optional<String> optionalParsedId = sprintParser.parseSprintId(sprintValue);
        if (!optionalParsedId.isPresent()) {
            return Optional.empty();
        }

        String parsedId = optionalParsedId.get();
        ValueWithLabel valueFromOptionProvider = artifactOptionsProvider
                .getOptions(entity, field)
                .getOrCreateById(parsedId);
        // An entry whose label equals the id, e.g. id "17" with label "17", is treated as no real
        // option, so the fallback can supply the sprint's parsed label instead.
        if (idMatchesLabelIndicatingNoOptionWasFoundForThisId(parsedId, valueFromOptionProvider)) {
            return Optional.empty();
        }

        return Optional.of(valueFromOptionProvider);
    }

    private boolean isAgileApiSupported() {
        return repositoryStateProvider.get().get(JiraRepositoryStateKeys.AGILE_API_SUPPORT);
    }

    private boolean idMatchesLabelIndicatingNoOptionWasFoundForThisId(String id, ValueWithLabel valueWithLabel) {
        return id.equals(valueWithLabel.getLabel());
    }

    @VisibleForTesting
    Optional<ValueWithLabel> parseToValueWithLabel(String sprintValue) {
        Optional<String> optionalId = sprintParser.parseSprintId(sprintValue);
        Optional<String> optionalLabel = sprintParser.parseSprintLabel(sprintValue);
        // Fallback order is id with label, then label alone, then id alone, and last the raw
        // string as its own value, so this method always returns a present Optional.
        if (optionalId.isPresent() && optionalLabel.isPresent()) {
            return Optional.of(ValueWithLabel.create(optionalId.get(), optionalLabel.get()));
        }

        if (optionalLabel.isPresent()) {
            return Optional.of(ValueWithLabel.create(optionalLabel.get()));
        }

        if (optionalId.isPresent()) {
            return Optional.of(ValueWithLabel.create(optionalId.get()));
        }

        return Optional.of(ValueWithLabel.create(sprintValue));
    }
}
