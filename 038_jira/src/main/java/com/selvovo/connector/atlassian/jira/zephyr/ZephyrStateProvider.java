/*
 * Reads the Zephyr plugin status stored in repository state under ZEPHYR_STATUS and classifies its
 * support level. isRepositoryZephyrEnabled checks for SUPPORTED, isCloudZephyrEnabled checks for
 * CLOUD_SUPPORTED, and isZephyrEnabled accepts either one.
 */
package com.selvovo.connector.atlassian.jira.zephyr;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.repository.ZephyrPluginStatus;

/**
 * Helper to get information about the state of Zephyr plugin.
 */
public class ZephyrStateProvider {
    public boolean isZephyrEnabled(final RepositoryStateProvider repositoryStateProvider) {
        // Short-circuits, so the state is read a second time only when the first check is false.
        return isRepositoryZephyrEnabled(repositoryStateProvider) || isCloudZephyrEnabled(repositoryStateProvider);
    }

    public boolean isRepositoryZephyrEnabled(final RepositoryStateProvider repositoryStateProvider) {
        final ZephyrPluginStatus zephyrInfo = repositoryStateProvider.get()
                .get(JiraRepositoryStateKeys.ZEPHYR_STATUS);

        // Any support level other than SUPPORTED yields false, including CLOUD_SUPPORTED.
        return zephyrInfo.getSupportLevel() == ZephyrPluginStatus.SupportLevel.SUPPORTED;
    }

    public boolean isCloudZephyrEnabled(final RepositoryStateProvider repositoryStateProvider) {
        ZephyrPluginStatus zephyrInfo = repositoryStateProvider.get()
                .get(JiraRepositoryStateKeys.ZEPHYR_STATUS);

        return zephyrInfo.getSupportLevel() == ZephyrPluginStatus.SupportLevel.CLOUD_SUPPORTED;
    }
}
