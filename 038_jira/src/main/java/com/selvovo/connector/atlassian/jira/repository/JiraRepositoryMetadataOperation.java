/*
 * Builds repository metadata from values already held in repository state, without making any
 * requests. It sets the version string and a time zone text. It then adds one Zephyr status line
 * to a list, which is joined with newlines into the additional metadata. Zephyr version details
 * are added only when the stored support level is SUPPORTED.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class JiraRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
        RepositoryMetadataBuilder metaDataBuilder = newBuilder();
        List<String> additionalMetadata = new ArrayList<>();

        setVersion(metaDataBuilder);
        setTimezone(metaDataBuilder);
        setZephyrStatus(additionalMetadata);

        // With the single Zephyr entry, the joined text contains no newline.
        metaDataBuilder.setAdditionalMetadata(Joiner.on('\n').join(additionalMetadata));
        return metaDataBuilder.create();
    }

    private void setVersion(RepositoryMetadataBuilder metaDataBuilder) {
        final JiraVersion jiraVersion = repositoryStateProvider.get().get(JiraRepositoryStateKeys.VERSION);
        metaDataBuilder.setVersion(jiraVersion.getRawVersion());
    }

    private void setTimezone(RepositoryMetadataBuilder metaDataBuilder) {
        JiraRepositoryStateRetriever repositoryStateRetriever = new JiraRepositoryStateRetriever();
        String timeZoneId = repositoryStateRetriever.getServerTimeZoneId(repositoryStateProvider);

        // In case we get our special 'undetermined' format, just pass it on, otherwise use the id,
        // with the display name added when it differs from the id
        String timeZoneMetadata = timeZoneId;
        // Any id containing "Undetermined" is passed on unchanged.
        if (!timeZoneId.contains("Undetermined")) {
            // TimeZone.getTimeZone returns GMT for an unknown id, so an unrecognised id is
            // reported as GMT.
            TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
            // Example: "Europe/Berlin" becomes "Europe/Berlin (Central European Standard Time)" in
            // an English default locale; the display name follows the JVM's default locale.
            timeZoneMetadata = timeZone.getID().equals(timeZone.getDisplayName()) ? timeZone.getID() : MessageFormat.format("{0} ({1})", timeZone.getID(), timeZone.getDisplayName());
        }
        metaDataBuilder.setTimezone(timeZoneMetadata);
    }

    private void setZephyrStatus(List<String> additionalMetadata) {
        final ZephyrPluginStatus zephyrPluginStatus = repositoryStateProvider.get().get(JiraRepositoryStateKeys.ZEPHYR_STATUS);

        // The reason text is always present; version details are appended only below.
        String zephyrMetadata = "Zephyr Status: " + zephyrPluginStatus.getSupportLevel().getReason();
        if (zephyrPluginStatus.getSupportLevel() == ZephyrPluginStatus.SupportLevel.SUPPORTED) {
            final JiraVersion zephyrVersion = repositoryStateProvider.get().get(JiraRepositoryStateKeys.ZEPHYR_ON_PREMISE_VERSION);
            // A major version of 0 is treated as unknown; major 7 and minor 2 produce "7.2".
            if (zephyrVersion.getMajorVersion() > 0) {
                zephyrMetadata += ". On Premise Zephyr Version: " + zephyrVersion.getMajorVersion() + "." + zephyrVersion.getMinorVersion();
            } else {
                zephyrMetadata += ". On Premise Zephyr Version: Unknown";
            }
        }
        additionalMetadata.add(zephyrMetadata);
    }

}
