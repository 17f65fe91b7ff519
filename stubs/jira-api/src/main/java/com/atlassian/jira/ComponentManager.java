// Stand-in for Jira's ComponentManager (the Jira servers components: one in-memory store per manager); the Jira server is not served.
package com.atlassian.jira;

import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;
import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueFactory;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.util.UserUtil;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

public class ComponentManager {
	private static ComponentManager instance = new ComponentManager();

	private final EventPublisher eventPublisher = new EventPublisher();
	private final CrowdService crowdService = new CrowdService();
	private final UserUtil userUtil = new UserUtil(crowdService);
	private final ProjectComponentManager projectComponentManager = new ProjectComponentManager();
	private final ProjectManager projectManager = new ProjectManager(projectComponentManager);
	private final VersionManager versionManager = new VersionManager();
	private final ConstantsManager constantsManager = new ConstantsManager();
	private final PermissionManager permissionManager = new PermissionManager();
	private final IssueManager issueManager = new IssueManager(eventPublisher);
	private final IssueFactory issueFactory = new IssueFactory();
	private final SearchService searchService = new SearchService(issueManager, permissionManager);
	private final SearchRequestService searchRequestService = new SearchRequestService();
	private final JiraAuthenticationContext authenticationContext = new JiraAuthenticationContext();
	private final ApplicationProperties applicationProperties = new ApplicationProperties();
	private final PluginSettingsFactory pluginSettingsFactory = new PluginSettingsFactory();
	private final CustomFieldValuePersister customFieldValuePersister = new CustomFieldValuePersister();

	public static ComponentManager getInstance() {
		return instance;
	}

	/** Starts the server over with empty stores. */
	public static synchronized void reset() {
		instance = new ComponentManager();
	}

	/**
	 * Looks in the same fixed list, whereas Jira's version searches the components that plugins
	 * publish through OSGi.
	 */
	public static Object getOSGiComponentInstanceOfType(Class<?> type) {
		return getComponentInstanceOfType(type);
	}

	/**
	 * Only the sixteen components held here are found, and the first one in this order that is an
	 * instance of the type wins. Any other type gives null, while Jira looks it up among all its
	 * registered components.
	 */
	public static Object getComponentInstanceOfType(Class<?> type) {
		ComponentManager cm = getInstance();
		for (Object c : new Object[] { cm.eventPublisher, cm.crowdService, cm.userUtil, cm.projectComponentManager, cm.projectManager,
				cm.versionManager, cm.constantsManager, cm.permissionManager, cm.issueManager, cm.issueFactory, cm.searchService,
				cm.searchRequestService, cm.authenticationContext, cm.applicationProperties, cm.pluginSettingsFactory, cm.customFieldValuePersister }) {
			if (type.isInstance(c)) return c;
		}
		return null;
	}

	public EventPublisher getEventPublisher() { return eventPublisher; }
	public CrowdService getCrowdService() { return crowdService; }
	public UserUtil getUserUtil() { return userUtil; }
	public ProjectComponentManager getProjectComponentManager() { return projectComponentManager; }
	public ProjectManager getProjectManager() { return projectManager; }
	public VersionManager getVersionManager() { return versionManager; }
	public ConstantsManager getConstantsManager() { return constantsManager; }
	public PermissionManager getPermissionManager() { return permissionManager; }
	public IssueManager getIssueManager() { return issueManager; }
	public IssueFactory getIssueFactory() { return issueFactory; }
	public SearchService getSearchService() { return searchService; }
	public SearchRequestService getSearchRequestService() { return searchRequestService; }
	public JiraAuthenticationContext getJiraAuthenticationContext() { return authenticationContext; }
	public ApplicationProperties getApplicationProperties() { return applicationProperties; }
	public PluginSettingsFactory getPluginSettingsFactory() { return pluginSettingsFactory; }
	public CustomFieldValuePersister getCustomFieldValuePersister() { return customFieldValuePersister; }
}

