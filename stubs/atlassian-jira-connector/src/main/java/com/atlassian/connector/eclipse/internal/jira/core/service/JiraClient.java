/*
 * Stand-in for the Atlassian Connector's ...jira.core.service.JiraClient (not served): the client of one Jira
 * server. It reads the current user, the projects and the issue types from the server's REST API (/rest/api/2)
 * with the location's repository credentials (basic authentication), and keeps projects and issue types in its
 * cache.
 */
package com.atlassian.connector.eclipse.internal.jira.core.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;

import com.atlassian.connector.eclipse.internal.jira.core.model.IssueType;
import com.atlassian.connector.eclipse.internal.jira.core.model.Project;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JiraClient {

	private final AbstractWebLocation location;

	private final JiraLocalConfiguration localConfiguration;

	private final JiraClientCache cache;

	public JiraClient(AbstractWebLocation location, JiraLocalConfiguration localConfiguration) {
		this.location = location;
		this.localConfiguration = localConfiguration;
		this.cache = new JiraClientCache(this);
	}

	public String getBaseUrl() {
		return location.getUrl();
	}

	public AbstractWebLocation getLocation() {
		return location;
	}

	public JiraLocalConfiguration getLocalConfiguration() {
		return localConfiguration;
	}

	public JiraClientCache getCache() {
		return cache;
	}

	/** The name of the user the credentials log in as. */
	public String getCurrentUser(IProgressMonitor monitor) throws JiraException {
		return get("myself").getAsJsonObject().get("name").getAsString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Project[] getProjects(IProgressMonitor monitor) throws JiraException {
		JsonArray array = get("project").getAsJsonArray(); //$NON-NLS-1$
		Project[] projects = new Project[array.size()];
		for (int i = 0; i < projects.length; i++) {
			JsonObject project = array.get(i).getAsJsonObject();
			projects[i] = new Project(project.get("id").getAsString(), project.get("key").getAsString(), //$NON-NLS-1$ //$NON-NLS-2$
					project.get("name").getAsString()); //$NON-NLS-1$
		}
		return projects;
	}

	public IssueType[] getIssueTypes(IProgressMonitor monitor) throws JiraException {
		JsonArray array = get("issuetype").getAsJsonArray(); //$NON-NLS-1$
		IssueType[] types = new IssueType[array.size()];
		for (int i = 0; i < types.length; i++) {
			JsonObject type = array.get(i).getAsJsonObject();
			types[i] = new IssueType(type.get("id").getAsString(), type.get("name").getAsString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return types;
	}

	private JsonElement get(String resource) throws JiraException {
		String base = getBaseUrl().endsWith("/") ? getBaseUrl() : getBaseUrl() + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(base + "rest/api/2/" + resource) //$NON-NLS-1$
					.openConnection();
			connection.setRequestProperty("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);
			if (credentials != null) {
				String token = credentials.getUserName() + ":" + credentials.getPassword(); //$NON-NLS-1$
				connection.setRequestProperty("Authorization", //$NON-NLS-1$
						"Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$
			}
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new JiraAuthenticationException("Authentication failed: HTTP " + status); //$NON-NLS-1$
			}
			if (status != HttpURLConnection.HTTP_OK) {
				throw new JiraException("Request to " + resource + " failed: HTTP " + status); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try (InputStream in = connection.getInputStream();
					Reader reader = new InputStreamReader(in, localConfiguration.getCharacterEncoding())) {
				return JsonParser.parseReader(reader);
			}
		} catch (IOException e) {
			throw new JiraException(e);
		}
	}
}
