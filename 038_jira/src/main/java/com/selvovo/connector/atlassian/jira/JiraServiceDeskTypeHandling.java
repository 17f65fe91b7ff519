package com.selvovo.connector.atlassian.jira;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

/**
 * Utility class to handle JIRA Service Desk/ServiceDesk Types returned by JIRA servers.
 */
public class JiraServiceDeskTypeHandling {
	/**
	 * System property which, when set to true, disables the special handling as JIRA Service Desk Type.
	 */
	@VisibleForTesting
	public static final String HANDLE_SD_TYPE_AS_JIRA_TYPE = "com.selvovo.connector.atlassian.jira.handleServiceDeskTypeAsJIRAType";

	/**
	 * Read on every call via Boolean.getBoolean, so a runtime change takes effect; an unset
	 * property or any value other than "true" (case-insensitive) gives false.
	 */
	public static final Boolean handleServiceDeskTypeAsJiraType() {
		return Boolean.getBoolean(HANDLE_SD_TYPE_AS_JIRA_TYPE);
	}

	/**
	 * Returns true is this ticket is a Jira Service Desk Type ticket.
	 */
	public static final boolean isServiceDesk(Entity ticket,
			RepositoryStateProvider repositoryStateProvider) {
		// The type attribute must be a ValueWithLabel, otherwise reading it throws
		// ClassCastException.
		ValueWithLabel ticketType = ticket.getAttributeChecked(ArtifactFields.TYPE);
		return isServiceDeskType(ticketType, repositoryStateProvider);
	}

	/**
	 * Return true if this is a Jira Service Desk Type.
	 */
	public static boolean isServiceDeskType(ValueWithLabel ticketType,
			RepositoryStateProvider repositoryStateProvider) {
		// The override wins before licensing or type properties are looked at.
		if (handleServiceDeskTypeAsJiraType()) {
			return false;
		}
		// The license is checked first; a type counts only if it also carries a request-type-id
		// property.
		return isServiceDeskLicensed(repositoryStateProvider) && ticketType.hasProperty("request-type-id");
	}

	/**
	 * return true if this is a service desk project
	 */
	public static boolean isServiceDeskProject(ValueWithLabel project,
			RepositoryStateProvider repositoryStateProvider) {
		// Needs both the service_desk project type and a service-desk-id property.
		return isServiceDeskProjectType(project, repositoryStateProvider)
				&& project.hasProperty("service-desk-id");
	}

	/**
	 * Return true if this is a Jira Service Desk Project Type.
	 */
	public static boolean isServiceDeskProjectType(ValueWithLabel project,
			RepositoryStateProvider repositoryStateProvider) {
		if (handleServiceDeskTypeAsJiraType()) {
			return false;
		}
		// hasProperty guards the lookup; a missing project-type gives false rather than a
		// comparison on an absent value.
		return isServiceDeskLicensed(repositoryStateProvider) && project.hasProperty("project-type")
				&& "service_desk".equals(project.getProperty("project-type"));
	}

	/**
	 * return true if the repository is licensed to use the type.
	 */
	private static boolean isServiceDeskLicensed(RepositoryStateProvider repositoryStateProvider) {
		return new JiraRepositoryStateRetriever().isServiceDeskLicensed(repositoryStateProvider);
	}

	private JiraServiceDeskTypeHandling() {
		// Utility class with static methods, prevent construction
	}
}
