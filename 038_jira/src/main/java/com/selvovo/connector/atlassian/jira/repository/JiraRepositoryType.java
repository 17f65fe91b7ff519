/*
 * Tells hosted JIRA servers from self-installed ones, either by inspecting the server-info version
 * or by reading a type name that was stored in the authentication state.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.atlassian.jira.model.JiraServerInfo;

public enum JiraRepositoryType {

    ON_DEMAND, ON_PREMISE;

    public static JiraRepositoryType fromServerInfo(JiraServerInfo serverInfo) {
        if (isOnDemand(serverInfo)) {
            return ON_DEMAND;
        } else {
            return ON_PREMISE;
        }
    }

    public static JiraRepositoryType fromAuthenticationState(AuthenticationState authenticationState) {
        // The stored string must equal an enum constant name exactly, because valueOf throws
        // IllegalArgumentException for any other text.
        return JiraRepositoryType.valueOf(authenticationState
                .get(AuthenticationStateKey.createStringKey("repository-type")));
    }

    private static boolean isOnDemand(JiraServerInfo serverInfo) {
        String version = serverInfo.getVersion();
        // A null version counts as on-premise, while a version string containing "-OD-" anywhere,
        // such as "1000.0-OD-05", counts as on-demand.
        if (version != null && version.contains("-OD-")) {
            return true;
        } else {
            return false;
        }
    }
}
